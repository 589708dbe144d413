/*
 * Stand-in for the interface Realm generates for Phrasebook2: the accessors the model class overrides.
 */
package io.realm;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase2;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseSection;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrasebook;

public interface Phrasebook2RealmProxyInterface {
    String getTitle();
    int getPosition();
    void setPosition(int position);
    Phrasebook getLanguage();
    void setLanguage(Phrasebook language);
    String getSubtitle();
    void setSubtitle(String subtitle);
    RealmList<PhraseSection> getPhrases();
    RealmList<Phrase2> getItems();
}
