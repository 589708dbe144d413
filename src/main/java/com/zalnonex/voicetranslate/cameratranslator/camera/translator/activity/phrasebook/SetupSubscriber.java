/*
 * Receives the result of DatabaseBuildAction on the AndroidSchedulers main thread, updates
 * PhrasebookFragment, and logs a PhrasebookSetupEvent with the elapsed time and a success flag. On
 * success it marks the phrasebook ready and loads the language labels and category list. On
 * failure it shows a toast and leaves the screen.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.view.View;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ElapsedTimer;

import java.util.Map;

import rx.Subscriber;

///reports the result of the phrasebook db setup
final class SetupSubscriber extends Subscriber
{
    final PhrasebookFragment fragment;
    /**
     * Filled with elapsedMs, succeeded and, on failure, errorMsg before logging.
     */
    final Map        eventParams;
    final ElapsedTimer timer;

    SetupSubscriber(PhrasebookFragment fragment, Map eventParams, ElapsedTimer timer)
    {
        this.fragment = fragment;
        this.eventParams = eventParams;
        this.timer = timer;
    }

    @Override
    public final void onCompleted()
    {
        fragment.progressLayout.setVisibility(View.INVISIBLE);
        // Marking the phrasebook ready makes later onCreateView calls skip the build and lets
        // onResume load data directly.
        AppPrefs.setPhrasebookReady(fragment.getContext(), true);
        AppPrefs.setPhrasebookVersion(fragment.getActivity(), "5");
        fragment.loadLanguagePrefs();
        fragment.loadCategories();
        eventParams.put("elapsedMs", timer.getElapsedTime());
        eventParams.put("succeeded", "true");
        com.app.analytics.events.Analytics.logEvent("PhrasebookSetupEvent", eventParams);
    }

    @Override
    public final void onError(Throwable throwable)
    {
        DBLogger.e("CategoriesFragment", "createPhrasebookDB onError: ");
        throwable.printStackTrace();
        fragment.progressLayout.setVisibility(View.INVISIBLE);
        Toast.makeText(fragment.getContext(), R.string.phrasebook_failed, Toast.LENGTH_SHORT).show();
        eventParams.put("elapsedMs", timer.getElapsedTime());
        eventParams.put("succeeded", "false");
        eventParams.put("errorMsg", throwable.getMessage());
        com.app.analytics.events.Analytics.logEvent("PhrasebookSetupEvent", eventParams);
        // The phrasebook stays not ready, so reopening the screen starts the build again.
        fragment.getActivity().onBackPressed();
    }

    /**
     * DatabaseBuildAction emits no items, so nothing arrives here.
     */
    @Override
    public final void onNext(Object obj)
    {
    }
}
