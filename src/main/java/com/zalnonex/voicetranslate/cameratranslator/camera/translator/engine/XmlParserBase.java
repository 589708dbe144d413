package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared parts of the pack metadata parsers: the metadata uses no namespace, and an element the
 * parsers do not know is skipped with its subtree.
 */
public class XmlParserBase {
    /**
     * Null means no namespace, so the parsers match elements by tag name alone.
     */
    protected static final String namespace = null;

    /**
     * Delegates to LanguagePack.skip so every metadata parser steps over unknown elements the same
     * way.
     */
    protected static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        LanguagePack.skip(parser);
    }
}
