/*
 * Fragment for the right-hand phrasebook page; it only inflates its layout, and the static factory
 * builds it with no arguments.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class PhrasebookFragment2 extends android.support.v4.app.Fragment {
    public static PhrasebookFragment2 newInstance() {
        return new PhrasebookFragment2();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // Passing false lets the fragment machinery attach the view to the container itself.
        return inflater.inflate(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.fragment_phrasebook_right, container, false);
    }
}
