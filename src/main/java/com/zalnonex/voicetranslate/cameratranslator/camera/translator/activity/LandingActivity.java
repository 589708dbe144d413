/*
 * The app's home screen. It wires every hub button to a single click handler that starts the
 * matching activity. The settings fragment replaces the content area and goes on the back stack,
 * and a back-stack listener hides the hub while an entry exists. The camera button goes through a
 * permission request first, and the result either opens the OCR screen or shows an error toast.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.activity.AbstractPermissionActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr.OCRActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook.PhrasebookActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate.SpeechTranslationActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate.TextTranslationActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.JoinConversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.SettingsFragment;

/**
 * The home hub: one button for each screen that no other screen opens. The settings show here, in
 * the hub's place. The camera screen opens once the camera permission is granted.
 */
public class LandingActivity extends AbstractPermissionActivity implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener {

    /**
     * The request code for the camera permission. onPermissionResult does not check it, since this
     * is the only request made here.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;

    /**
     * Every ID here must exist in activity_landing, or findViewById returns null and onCreate
     * fails. Each ID also needs a case in onClick to do anything.
     */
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
        // Calling the listener once by hand sets the hub's visibility at start, including after a
        // re-creation that restored the settings on the back stack.
        getFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the settings if they are shown, and leaves the activity only when the
        // back stack is empty.
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Any back-stack entry means the settings fragment fills landing_content, so the hub is
        // hidden until the entry is popped.
        boolean settingsShown = getFragmentManager().getBackStackEntryCount() > 0;
        findViewById(R.id.landing_hub).setVisibility(settingsShown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_landing_settings:
                // addToBackStack lets back remove the settings, which fires onBackStackChanged and
                // brings the hub back.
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
                // The camera permission is requested with its rationale text, and the result
                // arrives in onPermissionResult.
                createBuilder(CAMERA_PERMISSION_REQUEST)
                        .addPermission(Manifest.permission.CAMERA, getText(R.string.msg_permission_rationale_ocr_camera))
                        .request();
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

    @Override
    public void onPermissionResult(int requestCode, boolean cancelled, boolean granted) {
        // Only a grant opens the OCR screen. Any other outcome shows the denial toast.
        if (granted) {
            startActivity(new Intent(this, OCRActivity.class));
        } else {
            Toast.makeText(this, R.string.msg_error_ocr_permission_denied, Toast.LENGTH_LONG).show();
        }
    }
}
