/*
 * Reads one HotfixFile XML element into public fields, including two languages whose names come
 * from a code-to-name map. parse walks the element's children: it reads known tags with readText
 * and passes other tags to LanguagePack.skip. Each child is therefore consumed up to its own end
 * tag before the loop looks at the next event. A field whose element is absent keeps its default
 * value.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Language;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class HotfixFile {

    public String guid;
    public String dateCreated;
    public String category;
    public int version;
    public long packSize;
    public String sha1Checksum;
    public Language firstLanguage;
    public Language secondLanguage;

    public static HotfixFile parse(XmlPullParser parser, Map<String, String> languageCodeToNameMap)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "HotfixFile");

        HotfixFile hotFix = new HotfixFile();

        // Because every child is consumed through its end tag, the first END_TAG seen here is
        // HotfixFile's own, and the parser is left on it. Whitespace text between children is
        // ignored.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            switch (parser.getName()) {
                case "Guid": {
                    hotFix.guid = readText(parser, "Guid");
                    break;
                }

                case "DateCreated": {
                    hotFix.dateCreated = readText(parser, "DateCreated");
                    break;
                }

                case "Category": {
                    hotFix.category = readText(parser, "Category");
                    break;
                }
                case "Version": {
                    // readText returns an empty string for an empty element, and parseInt then
                    // throws NumberFormatException; a missing Version element leaves version at 0.
                    hotFix.version = Integer.parseInt(readText(parser, "Version"));
                    break;
                }
                case "PackSize": {
                    hotFix.packSize = Long.parseLong(readText(parser, "PackSize"));
                    break;
                }
                case "SHA1CheckSum": {
                    hotFix.sha1Checksum = readText(parser, "SHA1CheckSum");
                    break;
                }

                case "Lang1": {
                    String landCode = readText(parser, "Lang1");
                    // This is null when the code is not a key in the map, and that null name is
                    // passed to Language along with the code.
                    String languageName = languageCodeToNameMap.get(landCode);
                    hotFix.firstLanguage = new Language(languageName, landCode);
                    break;
                }

                case "Lang2": {
                    String landCode = readText(parser, "Lang2");
                    String languageName = languageCodeToNameMap.get(landCode);
                    hotFix.secondLanguage = new Language(languageName, landCode);
                    break;
                }

                default: {
                    LanguagePack.skip(parser);
                    break;
                }
            }
        }

        return hotFix;
    }

    /**
     * Expects the parser on tagName's start tag and leaves it on the matching end tag. For
     * <Version>3</Version> it returns the text 3. For <Guid/> the next event is END_TAG, so it
     * returns an empty string. nextTag throws if anything other than whitespace follows the text.
     */
    private static String readText(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String text = "";
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return text;
    }
}
