/*
 * Shows the About screen. It inflates the activity_about layout, makes its toolbar the support
 * action bar with a back arrow and localized title, and places an AboutFragment in the fl_content
 * container. Clicking the toolbar's navigation icon logs the click and closes the activity, and an
 * ABOUT_PAGE analytics event is sent on each creation.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.app.Fragment;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.AboutFragment;

/**
 * Class for About page
 */
public class AboutActivity extends AppCompatActivity {
    static final String logTag = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.activity_about);

        //Sets SupportToolbar
        Toolbar toolbar = (Toolbar) findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tb_about);
        setSupportActionBar(toolbar);
        // Pressing the toolbar arrow finishes the activity directly instead of going through
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DBLogger.d(logTag, "About clicked");
                finish();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_back));
            actionBar.setTitle(getResources().getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.title_fragment_about));
        }
        DBLogger.d(logTag, "About Activity enter");

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing AboutFragment, so adding it again would put a second copy
        // in the container.
        if (savedInstanceState == null) {
            Fragment aboutFragment = AboutFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .add(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.fl_content, aboutFragment, "TAG_FRAGMENT_ABOUT").commit();
        }

        // Routes the hardware volume keys to the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Analytics.logEvent("ABOUT_PAGE");
    }
}
