package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr.OCRActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook.PhrasebookActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate.SpeechTranslationActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate.TextTranslationActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.JoinConversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.SettingsFragment;

/**
 * The home hub: one button for each screen that no other screen opens. The settings show here, in
 * the hub's place.
 */
public class LandingActivity extends AppCompatActivity implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener {

    private static final int[] BUTTONS = {R.id.btn_landing_text_translation, R.id.btn_landing_camera,
            R.id.btn_landing_history, R.id.btn_landing_settings, R.id.btn_landing_about,
            R.id.btn_landing_phrasebook, R.id.btn_landing_rooms, R.id.btn_landing_voice};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        getFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();
    }

    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        boolean settingsShown = getFragmentManager().getBackStackEntryCount() > 0;
        findViewById(R.id.landing_hub).setVisibility(settingsShown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_landing_settings:
                getFragmentManager().beginTransaction()
                        .replace(R.id.landing_content, SettingsFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.btn_landing_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_landing_text_translation:
                startActivity(new Intent(this, TextTranslationActivity.class));
                break;
            case R.id.btn_landing_camera:
                startActivity(new Intent(this, OCRActivity.class));
                break;
            case R.id.btn_landing_history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.btn_landing_phrasebook:
                startActivity(new Intent(this, PhrasebookActivity.class));
                break;
            case R.id.btn_landing_rooms:
                startActivity(new Intent(this, JoinConversation.class));
                break;
            case R.id.btn_landing_voice:
                startActivity(new Intent(this, SpeechTranslationActivity.class));
                break;
            default:
                break;
        }
    }
}
