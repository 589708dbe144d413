/*
 * Stand-in for the interface Realm generates for PhraseSection: the accessors the model class overrides.
 */
package io.realm;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase2;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseSetting;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrasebook2;

public interface PhraseSectionRealmProxyInterface {
    String getTitle();
    int getOrder();
    void setOrder(int order);
    Phrasebook2 getPhrasebook();
    void setPhrasebook(Phrasebook2 phrasebook);
    RealmList<PhraseSetting> getSettings();
    RealmList<Phrase2> getPhrases();
}
