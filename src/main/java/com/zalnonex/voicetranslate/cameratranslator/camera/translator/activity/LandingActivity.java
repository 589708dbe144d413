package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

/**
 * The home hub: one button for each screen that no other screen opens.
 */
public class LandingActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int[] BUTTONS = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
