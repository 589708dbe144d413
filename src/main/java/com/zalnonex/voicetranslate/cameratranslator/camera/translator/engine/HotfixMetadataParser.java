package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class HotfixMetadataParser extends XmlParserBase {
    /**
     * Parses hotfix files metadata
     *
     * @param parser a pull parser
     * @param languageCodeToNameMap a map of language code -> language name
     *
     * @return a list containing all hotfix files in the HotfixFilesMetadata element
     *
     * @throws XmlPullParserException 解析XML异常
     * @throws IOException 读写异常
     */
    public static List<HotfixFile> parseHotfixFiles(XmlPullParser parser, Map<String, String> languageCodeToNameMap)
            throws XmlPullParserException, IOException {
        // On a fresh parser the event is START_DOCUMENT with a null name, so one step forward
        // reaches the root element.
        if (!"HotfixFilesMetadata".equals(parser.getName())) {
            parser.nextTag();
        }

        List<HotfixFile> hotfixes = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, namespace, "HotfixFilesMetadata");

        // Returns an empty list when the element has no HotfixFile children; other children are
        // skipped with their subtrees.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if ("HotfixFile".equals(parser.getName())) {
                hotfixes.add(HotfixFile.parse(parser, languageCodeToNameMap));
            } else {
                skip(parser);
            }
        }
        return hotfixes;
    }
}
