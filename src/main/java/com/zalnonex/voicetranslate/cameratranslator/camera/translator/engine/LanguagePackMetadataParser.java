package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LanguagePackMetadataParser extends XmlParserBase {

    /**
     * Parses language pack metadata
     *
     * @param parser a pull parser
     * @param languageCodeToNameMap a map of language code -> language name
     *
     * @return a list containing all LanguagePacks in current LanguageMetadata
     *
     * @throws XmlPullParserException 解析XML异常
     * @throws IOException 读写异常
     */
    static List<LanguagePack> parseLanguagePacks(XmlPullParser parser, Map<String, String> languageCodeToNameMap)
            throws XmlPullParserException, IOException {
        List<LanguagePack> packs = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, namespace, "LanguagePackMetadata");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if ("LanguagePackData".equals(parser.getName())) {
                packs.add(LanguagePack.parse(parser, languageCodeToNameMap));
            } else {
                skip(parser);
            }
        }

        return packs;
    }
}
