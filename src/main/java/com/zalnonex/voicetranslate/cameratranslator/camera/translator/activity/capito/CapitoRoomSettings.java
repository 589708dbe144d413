/*
 * Builds the room settings screen in code as a padded vertical layout holding two switches. Each
 * switch starts from a value read from CapitoSessionState and writes every change straight back
 * through the matching setter, so there is no separate save step.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

/** The room chat's settings: whether translations are spoken and whether partial speech shows. */
public class CapitoRoomSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.capito_settings);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: at a density of 2.0 this gives 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        Switch autoPlay = new Switch(this);
        autoPlay.setText(R.string.capito_auto_play);
        // Shows the stored auto-play flag; each toggle calls setAutoPlayEnabled at once.
        autoPlay.setChecked(CapitoSessionState.isAutoPlayEnabled(this));
        autoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                CapitoSessionState.setAutoPlayEnabled(CapitoRoomSettings.this, checked);
            }
        });
        layout.addView(autoPlay);

        Switch partials = new Switch(this);
        partials.setText(R.string.capito_show_partials);
        // Bound to the TTS-enabled flag in CapitoSessionState, both for its initial state and for
        // every change.
        partials.setChecked(CapitoSessionState.isTtsEnabled(this));
        partials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                CapitoSessionState.setTtsEnabled(CapitoRoomSettings.this, checked);
            }
        });
        layout.addView(partials);
        // The layout built here is the whole content view; no XML layout is inflated.
        setContentView(layout);
    }
}
