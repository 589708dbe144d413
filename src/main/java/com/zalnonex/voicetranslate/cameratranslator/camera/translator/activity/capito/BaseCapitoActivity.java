/*
 * An activity base class that controls CapitoService by sending it Intents, each carrying an
 * ACTION_KEY extra that names the command. Subclasses set the session fields (token, nickname,
 * language code, sample rate and voice) before calling startCapito, which passes them all in one
 * start command. endCapito sends the end command. The silence, text, paused and resumed commands
 * are sent only while serviceEnabled is true, but start and end are always sent.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.activity.AbstractPermissionActivity;
import com.microsoft.androidhelperlibrary.utility.ViewUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.CapitoService;

public class BaseCapitoActivity extends AbstractPermissionActivity {
    /**
     * Counts text commands that were actually sent; it only goes up when serviceEnabled lets a
     * sendStreamText call through.
     */
    protected int streamedCount;
    protected int retryCount;
    protected int textMessageCount = 0;
    protected boolean sessionActive = false;
    protected boolean keepScreenOn = false;
    protected String voice;
    /**
     * Defaults to true and gates the four send methods below; startCapito and endCapito ignore it.
     */
    boolean serviceEnabled = true;
    protected String roomId;
    protected String apiToken;
    protected String nickName;
    protected String fromLangCode;
    protected int sampleRate;
    protected Handler handler;

    protected void setServiceEnabled(boolean enabled) {
        serviceEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        ViewUtil.setupTransition(window);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // setLayoutDirection exists only from API 17, so older devices skip the locale-based
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
        Analytics.logEvent("test");
        // The handler is created before the superclass onCreate runs, so it is already set during
        // the rest of creation.
        handler = new Handler();
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty hook for subclasses to override; nothing in this class calls it.
     */
    protected void onCapitoReady() {
    }

    protected final void sendSilence() {
        if (serviceEnabled) {
            Intent intent = new Intent(this, CapitoService.class);
            intent.putExtra("ACTION_KEY", "ACTION_STREAM_SILENCE");
            startService(intent);
        }
    }

    /**
     * The given context both builds the Intent and starts the service, so a caller may pass a
     * context other than this activity.
     */
    protected final void sendStreamText(Context context, String str) {
        if (serviceEnabled) {
            Intent intent = new Intent(context, CapitoService.class);
            intent.putExtra("ACTION_KEY", "ACTION_STREAM_TEXT");
            intent.putExtra("TEXT_KEY", str);
            context.startService(intent);
            streamedCount++;
        }
    }

    protected final void sendActivityPaused(Context context) {
        if (serviceEnabled) {
            Intent intent = new Intent(context, CapitoService.class);
            intent.putExtra("ACTION_KEY", "ACTION_ACTIVITY_PAUSED");
            context.startService(intent);
        }
    }

    protected final void sendActivityResumed(Context context) {
        if (serviceEnabled) {
            Intent intent = new Intent(context, CapitoService.class);
            intent.putExtra("ACTION_KEY", "ACTION_ACTIVITY_RESUMED");
            context.startService(intent);
        }
    }

    /**
     * The session fields are read when this is called, so they must be set first; any field still
     * unset is sent as null or 0.
     */
    protected final void startCapito() {
        Intent intent = new Intent(this, CapitoService.class);
        intent.putExtra("ACTION_KEY", "ACTION_START");
        intent.putExtra("TOKEN", apiToken);
        intent.putExtra("NICK_NAME", nickName);
        intent.putExtra("FROM_LANG_CODE", fromLangCode);
        intent.putExtra("SAMPLE_RATE", sampleRate);
        intent.putExtra("VOICE", voice);
        startService(intent);
    }

    protected final void endCapito() {
        Intent intent = new Intent(this, CapitoService.class);
        intent.putExtra("ACTION_KEY", "ACTION_END");
        startService(intent);
    }
}
