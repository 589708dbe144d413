/*
 * Callbacks from AudioRecorder on its recording thread: each chunk of little-endian PCM bytes, and
 * the silence auto-stop.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio;

public interface AudioRecorderListener {
    void onAudioData(byte[] buffer);

    void onAutoStop();
}
