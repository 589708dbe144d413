/*
 * Stand-in for the interface Realm generates for PhraseSetting: the accessors the model class overrides.
 */
package io.realm;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase2;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseSection;

public interface PhraseSettingRealmProxyInterface {
    String getName();
    int getLevel();
    void setLevel(int level);
    boolean isEnabled();
    void setEnabled(boolean enabled);
    PhraseSection getSection();
    void setSection(PhraseSection section);
    RealmList<Phrase2> getPhrases();
}
