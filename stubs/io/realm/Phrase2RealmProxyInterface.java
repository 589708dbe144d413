/*
 * Stand-in for the interface Realm generates for Phrase2: the accessors the model class overrides.
 */
package io.realm;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase2;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseGroup;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseSection;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseSetting;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrasebook;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrasebook2;

/**
 * Real Realm names these generated accessors realmGet$ and realmSet$ plus the field name, with a
 * setter for every field, list fields included; this stub uses plain get and set names, and
 * examples has a getter alone.
 */
public interface Phrase2RealmProxyInterface {
    String getSourceText();
    void setSourceText(String sourceText);
    String getTargetText();
    void setTargetText(String targetText);
    Phrasebook getLanguage();
    void setLanguage(Phrasebook language);
    Phrasebook2 getPhrasebook();
    void setPhrasebook(Phrasebook2 phrasebook);
    PhraseSection getSection();
    void setSection(PhraseSection section);
    PhraseSetting getSetting();
    void setSetting(PhraseSetting setting);
    PhraseGroup getGroup();
    void setGroup(PhraseGroup group);
    RealmList<PhraseTranslation> getExamples();
}
