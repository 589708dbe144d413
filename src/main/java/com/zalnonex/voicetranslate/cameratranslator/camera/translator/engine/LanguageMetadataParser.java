/*
 * Parses a LanguageMetadata XML stream into a pair of language packs and hotfix files. The root's
 * LanguagePackMetadata children go to LanguagePackMetadataParser, its HotfixFilesMetadata children
 * go to HotfixMetadataParser, and any other child goes to skip. Results from repeated sections are
 * appended in document order. The stream is closed when parsing ends, whether the method returns
 * or throws.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import android.util.Pair;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LanguageMetadataParser extends XmlParserBase {

    /**
     * Parses language pack metadata
     *
     * @param languageMetadata the language pack metadata to parse
     * @param languageCodeToNameMap a map of language code -> language name
     *
     * @throws XmlPullParserException 解析XML异常
     * @throws IOException 读写异常
     */
    public static Pair<List<LanguagePack>, List<HotfixFile>> parse(
            InputStream languageMetadata,
            Map<String, String> languageCodeToNameMap
    ) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding itself. Right after setInput the
            // event is START_DOCUMENT, which has no name, so nextTag moves the parser onto the
            // root element.
            parser.setInput(languageMetadata, null);
            if (!"LanguageMetadata".equals(parser.getName())) {
                parser.nextTag();
            }

            List<LanguagePack> packs = new ArrayList<>();
            List<HotfixFile> hotfixes = new ArrayList<>();

            parser.require(XmlPullParser.START_TAG, namespace, "LanguageMetadata");
            // The loop ends on the root's end tag only if each handler leaves the parser on its
            // child's end tag. A handler that stopped earlier would make the loop end at a nested
            // end tag instead.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("LanguagePackMetadata".equals(name)) {
                    if (!"LanguagePackMetadata".equals(parser.getName())) {
                        parser.nextTag();
                    }
                    packs.addAll(LanguagePackMetadataParser.parseLanguagePacks(parser, languageCodeToNameMap));
                } else if ("HotfixFilesMetadata".equals(name)) {
                    hotfixes.addAll(HotfixMetadataParser.parseHotfixFiles(parser, languageCodeToNameMap));
                } else {
                    skip(parser);
                }
            }

            return new Pair<>(packs, hotfixes);
        } finally {
            languageMetadata.close();
        }
    }
}
