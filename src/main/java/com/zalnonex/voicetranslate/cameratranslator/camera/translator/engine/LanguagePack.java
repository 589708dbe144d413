/*
 * Describes one language pack read from a LanguagePackData XML element: its identity, version,
 * compressed and uncompressed sizes, checksum, the two languages, and the engine name for each
 * direction. parse fills the public fields from child elements, using readText for known tags and
 * skip for the rest, and leaves absent fields at their defaults. skip is public, and HotfixFile
 * uses it too. Equality covers only the version and the two languages.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Language;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LanguagePack {

    public String guid;
    public String dateCreated;
    public long packSize;
    public long uncompressedSize;
    public String category;
    public int version;
    public Language lang1;
    public Language lang2;
    public String lang1ToLang2Engine;
    public String lang2ToLang1Engine;
    public String sha1Checksum;

    public static LanguagePack parse(XmlPullParser parser, Map<String, String> languageCodeToNameMap)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "LanguagePackData");

        LanguagePack languagePack = new LanguagePack();

        // Each child is read through its end tag, so the first END_TAG reached here closes
        // LanguagePackData. Whitespace text between children is passed over.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            switch (parser.getName()) {
                case "Guid": {
                    languagePack.guid = readText(parser, "Guid");
                    break;
                }

                case "DateCreated": {
                    languagePack.dateCreated = readText(parser, "DateCreated");
                    break;
                }

                case "Category": {
                    languagePack.category = readText(parser, "Category");
                    break;
                }
                case "Version": {
                    languagePack.version = Integer.parseInt(readText(parser, "Version"));
                    break;
                }
                case "PackSize": {
                    // Long.parseLong throws NumberFormatException on an empty element, as parseInt
                    // does for Version; the same holds for UncompressedSize.
                    languagePack.packSize = Long.parseLong(readText(parser, "PackSize"));
                    break;
                }
                case "UncompressedSize": {
                    languagePack.uncompressedSize = Long.parseLong(readText(parser, "UncompressedSize"));
                    break;
                }
                case "SHA1CheckSum": {
                    languagePack.sha1Checksum = readText(parser, "SHA1CheckSum");
                    break;
                }

                case "Lang1": {
                    String landCode = readText(parser, "Lang1");
                    // A code missing from the map gives lang1 a null name; Lang2 below behaves the
                    // same way.
                    String languageName = languageCodeToNameMap.get(landCode);
                    languagePack.lang1 = new Language(languageName, landCode);
                    break;
                }

                case "Lang2": {
                    String landCode = readText(parser, "Lang2");
                    String languageName = languageCodeToNameMap.get(landCode);
                    languagePack.lang2 = new Language(languageName, landCode);
                    break;
                }

                case "Lang1ToLang2Engine": {
                    languagePack.lang1ToLang2Engine = readText(parser, "Lang1ToLang2Engine");
                    break;
                }

                case "Lang2ToLang1Engine": {
                    languagePack.lang2ToLang1Engine = readText(parser, "Lang2ToLang1Engine");
                    break;
                }

                default: {
                    skip(parser);
                    break;
                }
            }
        }

        return languagePack;
    }

    /**
     * Same contract as in HotfixFile: it starts on tagName's start tag, ends on its end tag, and
     * returns an empty string for an element with no text.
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

    /**
     * Consumes the current element and all its descendants by counting depth, leaving the parser
     * on the element's own end tag. For <A><B/></A>, depth goes from 1 to 2 on <B>, back to 1 on
     * </B>, and to 0 on </A>. It throws IllegalStateException unless it is called on a start tag.
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || !(other instanceof LanguagePack)) return false;
        final LanguagePack that = (LanguagePack)other;

        // Two packs with different GUIDs, dates or sizes are equal if their version, lang1 and
        // lang2 match. This pack's lang1 and lang2 must be non-null, or the call throws
        // NullPointerException.
        return version == that.version &&
                lang1.equals(that.lang1) &&
                lang2.equals(that.lang2);
    }

    @Override
    public final String toString() {
        // Needs lang1 to be set, and shows only the first language's name.
        return this.lang1.getName();
    }

    /**
     * Integer division truncates: 5,767,168 bytes (5.5 MB) gives 5, and anything under 1,048,576
     * bytes gives 0.
     */
    public final long getPackSizeMb() { return this.packSize / 1024L / 1024L; }
}
