/*
 * Shows debug info from SettingsFragment followed by the DBLogger log text in a single text view.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.SettingsFragment;

/**
 * Displays debug info followed by the app's logs.
 */
public class ViewLogActivity extends AppCompatActivity {
    TextView logText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.activity_view_log);
        logText = (TextView) findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.text1);

        try
        {
            // Any exception while building the text is only printed, which leaves the view without
            // log content.
            logText.setText(SettingsFragment.buildDebugInfo(this)+ DBLogger.getLogs());
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }
}
