/*
 * Stand-in for the interface Realm generates for PhraseGroup: the accessors the model class overrides.
 */
package io.realm;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase2;

public interface PhraseGroupRealmProxyInterface {
    String getName();
    RealmList<Phrase2> getPhrases();
}
