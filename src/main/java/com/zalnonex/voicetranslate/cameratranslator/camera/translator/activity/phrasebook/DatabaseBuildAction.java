/*
 * Reads phrasebook.json from the app assets, imports it through PhrasebookDataManager, and passes
 * the resulting Phrasebook to realm.b on a t instance obtained for the "default.realm" config. It
 * then reports to the subscriber on whatever scheduler PhrasebookFragment chose. It ends with
 * either onCompleted or onError carrying a message, and it emits no onNext items.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrasebook;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhrasebookDataManager;

import io.realm.t;
import io.realm.w;

import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;

///creates phrasebook db on background thread
final class DatabaseBuildAction implements Observable.OnSubscribe
{
    final PhrasebookFragment fragment;

    DatabaseBuildAction(PhrasebookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object obj)
    {
        Subscriber subscriber = (Subscriber)obj;
        String errMessage = null;
        w config = (new w.a_2()).a("default.realm").a();
        t.a(config);
        t realm = t.l();
        InputStream assetsStream = null;
        // An exception from opening the asset, parsing it or the realm calls is caught and turned
        // into errMessage, so it does not escape to the subscriber.
        try
        {
            assetsStream = fragment.getContext().getAssets().open("phrasebook.json");
            Phrasebook phrasebook = PhrasebookDataManager.importPhrasebook(fragment.getContext(), assetsStream);
            realm.b();
            realm.b(phrasebook);
            realm.c();
        }
        catch(Exception e)
        {
            errMessage = "error building db from JSON: " + e.getMessage();
            if(realm.a())
                realm.d();
        }
        finally
        {
            if(assetsStream != null)
                try
                {
                    assetsStream.close();
                }
                catch(IOException iOException)
                {
                    // A close failure replaces any message the catch block set, so only this later
                    // error is reported.
                    errMessage = "error closing stream: " + iOException.getMessage();
                }
        }
        // A run with no exceptions still counts as a failure when realm.k() holds, so the fragment
        // does not mark the phrasebook ready.
        if(realm.k() && errMessage == null)
            errMessage = "Realm is empty2";
        realm.close();
        if(errMessage != null)
        {
            DBLogger.e("CategoriesFragment", errMessage);
            subscriber.onError(new Exception(errMessage));
            return;
        }
        subscriber.onCompleted();
    }
}
