/*
 * Checks that LanguageMetadataParser.parse reads language packs and hotfix files from an XML
 * stream into a pair of lists, taking language names from the supplied code-to-name map. The
 * sample also holds elements the parser must skip: a Notice block and a nested Extra element.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageMetadataParserTest {

    @Test
    public void readsPacksAndHotfixesAndSkipsWhatItDoesNotKnow() throws Exception {
        // The first pack sets every field and the second omits size and checksum. The hotfix has
        // an empty self-closing checksum element.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><LanguageMetadata>"
                + "<Notice><Text>ignored</Text></Notice>"
                + "<LanguagePackMetadata>"
                + "<LanguagePackData><Guid>g1</Guid><Version>3</Version><PackSize>5767168</PackSize>"
                + "<UncompressedSize>9000000</UncompressedSize><Category>101</Category><Lang1>en</Lang1><Lang2>de</Lang2>"
                + "<Lang1ToLang2Engine>a</Lang1ToLang2Engine><SHA1CheckSum>ab12</SHA1CheckSum><Extra><X/></Extra></LanguagePackData>"
                + "<LanguagePackData><Guid>g2</Guid><Version>1</Version><Lang1>en</Lang1><Lang2>fr</Lang2></LanguagePackData>"
                + "</LanguagePackMetadata>"
                + "<HotfixFilesMetadata><HotfixFile><Guid>h1</Guid><Version>2</Version><PackSize>10</PackSize>"
                + "<SHA1CheckSum/><Lang1>en</Lang1><Lang2>de</Lang2></HotfixFile></HotfixFilesMetadata>"
                + "</LanguageMetadata>";

        Pair<List<LanguagePack>, List<HotfixFile>> parsed = LanguageMetadataParser.parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), Collections.singletonMap("de", "German"));

        assertEquals(2, parsed.first.size());
        LanguagePack de = parsed.first.get(0);
        assertEquals("g1", de.guid);
        assertEquals(3, de.version);
        // A PackSize of 5767168 bytes is expected to report 5 MB, so the fraction is dropped
        // rather than rounded up.
        assertEquals(5, de.getPackSizeMb());
        assertEquals(9000000L, de.uncompressedSize);
        assertEquals("101", de.category);
        // "German" comes from the map passed to parse. "fr" has no map entry, but its code is
        // still kept.
        assertEquals("German", de.lang2.getName());
        assertEquals("ab12", de.sha1Checksum);
        // A missing checksum element gives null, while the hotfix's empty element gives "".
        assertNull(parsed.first.get(1).sha1Checksum);
        assertEquals("fr", parsed.first.get(1).lang2.getCode());

        assertEquals(1, parsed.second.size());
        HotfixFile hotfix = parsed.second.get(0);
        assertEquals("h1", hotfix.guid);
        assertEquals(2, hotfix.version);
        assertEquals("", hotfix.sha1Checksum);
        assertEquals("de", hotfix.secondLanguage.getCode());
    }
}
