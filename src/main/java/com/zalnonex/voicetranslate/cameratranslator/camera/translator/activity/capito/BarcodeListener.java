package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

/** Hears the text of each QR code the camera sees. */
public interface BarcodeListener {
    /**
     * Called for every frame with a code, so the same text repeats while the code stays in view.
     */
    void onBarcodeDetected(String text);
}
