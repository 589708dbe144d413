/*
 * Shows a splash screen, then either opens LandingActivity or asks the user to agree in a modal.
 * onStart picks a delay: 1500 ms for a new user and 500 ms for a returning one. On devices whose
 * brand or manufacturer does not match the checked brand string, it instead calls initializeApp
 * right away and sets the delay to 0. A runnable posted after that delay reads
 * AppPrefs.isPermissionAgreed. If agreement is missing, it shows the modal, whose agree button
 * runs initializeApp before goToLanding.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.CustomApplication;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.AppSettings;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.LanguageChecker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.LanguageFetchIntentService;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.WearableRequestService;

import java.util.HashMap;

import rx.Subscription;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SplashActivity.class.getSimpleName();
    View splashArea;
    View modalArea;
    TextView progressMessage;
    TextView modalDetails;
    View agreeButton;
    View closeButton;
    View huaweiLogo;

    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so the content is laid out full-screen, behind
        // the status bar, from the first frame.
        getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.activity_splash);
        // Hardware volume keys control the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        huaweiLogo = findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.huawei_logo);
        progressMessage = (TextView) findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_progress_msg);
        splashArea = findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.splash_area);

        agreeButton = findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_modal_agree);
        closeButton = findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_modal_close);
        modalArea = findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.modal_area);
        modalDetails = (TextView) findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.modal_details);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(subscription != null && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(isFinishing())
        {
            if(subscription != null && !subscription.isUnsubscribed())
            {
                subscription.unsubscribe();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Context appContext = this.getApplicationContext();
        DBLogger.d(TAG, "Splash Activity enter");
        // Wearable requests for the local node id and history are sent only when a node id is
        // already stored.
        if(AppSettings.getNodeId(appContext)!=null)
        {
            WearableRequestService.startGetLocalNodeId(SplashActivity.this);
            WearableRequestService.startGetHistory(SplashActivity.this);
        }
        // If the inflated layout has no progress message view, the splash and modal flow is
        // skipped and landing opens at once.
        if(progressMessage == null)
        {
            goToLanding();
            return;
        }
        // For example, a returning user on a matching device waits 500 ms before the agreement
        // check; on any other device the delay ends up 0.
        long delayTime = 0;
        if(!AppPrefs.isReturningUser(SplashActivity.this))
        {
            delayTime = 1500;
        }
        else
        {
            delayTime = 500;
        }

        // The brand and manufacturer are compared ignoring case, so "HUAWEI" and "Huawei" both
        // match.
        boolean requirePermissions = "huawei".equalsIgnoreCase(Build.BRAND)
                || "huawei".equalsIgnoreCase(Build.MANUFACTURER);

        if(requirePermissions)
        {
            progressMessage.setText(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.made_for_huawei);

            if(huaweiLogo!=null)
            {
                huaweiLogo.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // initializeApp calls AppPrefs.setPermissionAgreed before the posted runnable reads
            // AppPrefs.isPermissionAgreed. The zero delay runs that check on the next pass of the
            // main loop.
            DBLogger.d(TAG, "Non-Huawei device, disabling initial Permission");
            initializeApp();
            delayTime = 0;
        }

        // The runnable runs on the UI thread through splashArea. It uses the application context
        // captured above for the preference read.
        splashArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!AppPrefs.isPermissionAgreed(appContext))
                {
                    // The modal replaces the splash view, and its buttons are wired only here.
                    // Clicks therefore reach onClick only after this branch runs.
                    splashArea.setVisibility(View.GONE);
                    modalArea.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(SplashActivity.this);
                    agreeButton.setOnClickListener(SplashActivity.this);
                    // The modal text resource is parsed as HTML, so markup inside the string is
                    // rendered as formatted text.
                    modalDetails.setText(Html.fromHtml(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.modal_details)));
                }
                else
                    goToLanding();
            }
        }, delayTime);

    }

    private void goToLanding()
    {
        // Landing opens with fade animations. On API 22 and above, finishAfterTransition lets the
        // exit transition complete before this activity finishes; older versions simply finish.
        startActivity(new Intent(this, LandingActivity.class));
        overridePendingTransition(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.anim.screen_fade_in,
                com.alltranslator.textcamera.voicetranslate.cameratranslator.R.anim.screen_fade_out);
        if(Build. VERSION.SDK_INT>=22)
            finishAfterTransition();
        else
            finish();
    }

    private void initializeApp()
    {
        // Agreement is stored first, so later launches skip the modal.
        AppPrefs.setPermissionAgreed(SplashActivity.this);
        Application application = getApplication();
        // The full initialize path needs the concrete CustomApplication. With any other
        // Application class, only the optional services start, and an analytics event records that
        // class's name under "param1".
        if(application instanceof CustomApplication) {
            CustomApplication.initialize((CustomApplication) getApplication());
        } else {
            CustomApplication.initOptionalServices(getApplicationContext());
            HashMap<String, String> data = new HashMap<String, String>(1);
            data.put("param1", application.getClass().getName());
            Analytics.trackEventWithParams("CustomApplicationCast", data);
        }


        // Language data is loaded locally, then a background language fetch is started.
        LanguageChecker.loadLanguages(this);
        LanguageFetchIntentService.startLanguageFetch(this, false);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param componentView The view that was clicked.
     */
    @Override
    public void onClick(View componentView) {
        // Clicks are dispatched by view id. Agree initializes the app and opens landing, and close
        // finishes the activity.
        switch (componentView.getId()){
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_modal_agree:
                DBLogger.d(TAG, "Permission agree clicked");
                initializeApp();
                goToLanding();
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_modal_close:
                finish();
                break;
        }
    }
}
