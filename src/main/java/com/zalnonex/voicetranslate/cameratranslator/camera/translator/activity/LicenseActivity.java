/*
 * Shows the license screen. It inflates activity_license, renders the license_string resource as
 * HTML with tappable links, and makes the tb_license toolbar the support action bar with a back
 * arrow and title. Clicking the toolbar's navigation icon goes through onBackPressed, and a
 * LICENSE_PAGE analytics event is logged on each creation.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.sdk.base.R;

/**
 * Class for License page
 */
public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.activity_license);
        // Hardware volume keys adjust the media stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DBLogger.d("LicenseActivity", "License Viewing enter");

        //Sets SupportToolbar
        Toolbar toolbar = (Toolbar) findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tb_license);

        TextView licenseTextView = (TextView) findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_license_text);
        // Html.fromHtml turns the markup in the string resource into styled text. The
        // LinkMovementMethod set on the next line is what makes its links respond to taps.
        licenseTextView.setText(Html.fromHtml(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.license_string)));
        licenseTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The toolbar must be set as the support action bar before getSupportActionBar below can
        // return it for setup.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DBLogger.d("LicenseActivity", "About clicked");
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_back));
            actionBar.setTitle(getResources().getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.title_activity_license));
        }

        Analytics.logEvent("LICENSE_PAGE");
    }
}
