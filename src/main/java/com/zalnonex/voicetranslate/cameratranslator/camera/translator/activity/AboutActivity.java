package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.app.Fragment;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.c_2;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.AboutFragment;

/**
 * Class for About page
 */
public class AboutActivity extends c_2 {
    static final String logTag = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.style.Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small);

        //Sets SupportToolbar
        Toolbar toolbar = (Toolbar) findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tb_about);
        a(toolbar);
        // Navigation closes the activity outright with finish(), without going through the back
        // handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DBLogger.d(logTag, "About clicked");
                finish();
            }
        });

        android.support.v7.app.a_2 actionBar = e().a();
        if (actionBar != null) {
            actionBar.e();
            actionBar.a(true);
            actionBar.b(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_back));
            actionBar.a(getResources().getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.title_fragment_about));
        }
        DBLogger.d(logTag, "About Activity enter");

        // Only on a fresh start: after a restore the framework re-creates the fragment already
        // added under this tag, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment aboutFragment = AboutFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .add(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.fl_content, aboutFragment, "TAG_FRAGMENT_ABOUT").commit();
        }

        // Hardware volume keys then control media volume on this screen rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Analytics.logEvent("ABOUT_PAGE");
    }
}
