/*
 * Realm-persisted group keyed by a unique name, holding a list of Phrase2 entries; the group's
 * phrases list and each phrase's group field are set separately.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import io.realm.PhraseGroupRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class PhraseGroup extends RealmObject implements PhraseGroupRealmProxyInterface {

    /**
     * As the Realm primary key, no two stored groups may share a name.
     */
    @io.realm.annotations.PrimaryKey
    private String name;
    private RealmList<Phrase2> phrases;

    public PhraseGroup() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public void setPhrases(RealmList<Phrase2> phrases) {
        this.phrases = phrases;
    }

    @Override
    public RealmList<Phrase2> getPhrases() {
        return phrases;
    }

}
