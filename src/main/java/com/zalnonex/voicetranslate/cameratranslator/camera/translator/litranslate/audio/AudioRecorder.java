/*
 * Captures mono 16-bit microphone audio on a background thread. Each chunk goes as little-endian
 * bytes to a weakly held listener and is appended to an in-memory stream. Callers use
 * getSampleRate to probe a supported rate, then construct, then call startRecording.
 * stopRecording, releaseRecorder and finishRecording each release the AudioRecord and set it to
 * null, so recording again needs a new instance. Unless auto-stop is off, the loop tracks the
 * range of per-chunk peaks after a 500 ms warm-up. It calls finishRecording from the recording
 * thread itself once chunks have stayed near the quiet end of that range for over 4 seconds.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Pair;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class AudioRecorder {
    private static final String TAG = "a";
    /**
     * Shared across instances; -1 until getSampleRate finds a supported rate, and getSampleRate
     * probes again on each call while it is still -1.
     */
    private static int sampleRate = -1;
    /**
     * Used both as the buffer size given to AudioRecord and as the number of shorts requested on
     * each read.
     */
    private int bufferSize;
    /**
     * Volatile because caller threads clear it while the recording thread polls it at the top of
     * each loop pass.
     */
    private volatile boolean recording = false;
    private AudioRecord recorder = null;
    private Thread recordThread = null;
    private ByteArrayOutputStream buffer = null;
    /**
     * Reference point for both the 500 ms warm-up and the 4 s minimum recording time;
     * startRecording resets it.
     */
    private long lastStartTime;
    private boolean sawLoudSpeech = false;
    /**
     * Weak so the recorder does not keep the listener alive; closeStream clears it, and after that
     * no chunks or auto-stop are reported.
     */
    private WeakReference<AudioRecorderListener> listener = new WeakReference<>(null);
    private boolean autoStopEnabled = true;

    public AudioRecorder(int sampleRate, AudioRecorderListener listener) {
        this.initRecorder(sampleRate, listener);
    }

    /**
     * The byte argument's value is ignored; choosing this overload is what turns auto-stop off.
     */
    public AudioRecorder(int sampleRate, AudioRecorderListener listener, byte noAutoStop) {
        this.initRecorder(sampleRate, listener);
        this.autoStopEnabled = false;
    }

    private void initRecorder(int sampleRate, AudioRecorderListener listener) {
        if (sampleRate == -1) {
            throw new IllegalArgumentException("Illegal sample rate");
        }
        // The buffer size and the AudioRecord both use the static rate rather than the argument,
        // so getSampleRate should have run before construction; the argument is only checked
        // against -1 and compared with 16000.
        this.bufferSize = AudioRecord.getMinBufferSize(AudioRecorder.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (sampleRate == 16000) {
            this.bufferSize = 1600;
        }
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, AudioRecorder.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
        int state = this.recorder.getState();
        this.listener = new WeakReference<>(listener);
        this.lastStartTime = System.currentTimeMillis();
    }

    /**
     * Probes lazily and caches a found rate; a failed probe leaves -1, so the next call probes
     * again.
     */
    public static int getSampleRate() {
        if (sampleRate == -1) {
            sampleRate = AppUtils.findSampleRate();
        }
        return sampleRate;
    }

    @SuppressWarnings("unused")
    public static boolean isAvailable() {
        return AudioRecorder.getSampleRate() != -1;
    }

    @SuppressWarnings("unused")
    public final void startRecording() {
        this.recorder.startRecording();
        this.lastStartTime = System.currentTimeMillis();
        this.recording = true;
        this.recordThread = new Thread(new Runnable() {
            public final void run() {

                // Reused for every read, which is why each chunk is copied out before it is
                // processed.
                short[] buffer = new short[bufferSize];
                final AudioRecord rec = recorder;
                short[] data = null;
                if (AudioRecorder.this.buffer == null) {
                    AudioRecorder.this.buffer = new ByteArrayOutputStream();
                }
                boolean first = true;
                // Range of chunk peaks seen after warm-up: minRecentMax..maxRecentMax spans
                // positive peaks, minRecentMin..maxRecentMin spans negative peaks, and
                // maxRecentMin is the negative peak nearest zero.
                int minRecentMax = 0;
                int maxRecentMax = 0;
                int minRecentMin = 0;
                int maxRecentMin = 0;
                long lastNoamalTimeMillis = System.currentTimeMillis();
                // Time of the most recent chunk that was not quiet; silence duration is measured
                // from here.
                long timeStartSilence = System.currentTimeMillis();
                while (recording) {
                    int readSize = rec.read(buffer, 0, bufferSize);
                    if (readSize > 0) {
                        data = Arrays.copyOfRange(buffer, 0, readSize);
                        Pair<Integer, Integer> minmax = AudioRecorder.findMinMax(data);
                        // Chunks in the first 500 ms are still stored and forwarded but don't
                        // shape the range, so startup noise cannot widen it.
                        if (System.currentTimeMillis() - lastStartTime > 500) {
                            if (first) {
                                minRecentMax = minmax.second;
                                maxRecentMax = minmax.second;
                                minRecentMin = minmax.first;
                                maxRecentMin = minmax.first;
                                first = false;
                            } else {
                                if (minRecentMax > minmax.second) {
                                    minRecentMax = minmax.second;
                                }

                                if (maxRecentMax < minmax.second) {
                                    maxRecentMax = minmax.second;
                                }

                                if (minRecentMin > minmax.first) {
                                    minRecentMin = minmax.first;
                                }

                                if (maxRecentMin < minmax.first) {
                                    maxRecentMin = minmax.first;
                                }
                            }
                        }

                        // Conversion zeroes the copied shorts in data, not the shared read buffer.
                        byte[] dataBuff = AudioRecorder.shortsToBytes(data);
                        // ByteArrayOutputStream.write(byte[]) inherits a checked IOException from
                        // OutputStream, hence the catch.
                        try {
                            AudioRecorder.this.buffer.write(dataBuff);
                        } catch (Exception ignored) {

                        }
                        // Fetched per chunk because closeStream may clear the reference at any
                        // time; onAudioData runs on this recording thread.
                        AudioRecorderListener l = listener.get();
                        if (l != null) {
                            l.onAudioData(dataBuff);
                        }
                        // Example: positive peaks seen from 200 to 5200 give a margin of 1500, so
                        // a chunk's maximum must be below 1700; negative peaks from -6000 to -300
                        // give 1710, so its minimum must be above -2010; only when both hold is
                        // the chunk quiet.
                        if (System.currentTimeMillis() - lastStartTime >= 500) {
                            // A quiet chunk lies within the lowest 30% of the observed amplitude range
                            if (autoStopEnabled && minmax.first > maxRecentMin - Math.round((maxRecentMin - minRecentMin) * 0.3f) && minmax.second < minRecentMax + Math.round((maxRecentMax - minRecentMax) * 0.3f)) {
                                // Stops only after more than 4 s of recording and more than 4 s
                                // since the last non-quiet chunk.
                                if (System.currentTimeMillis() - lastStartTime > 4000 && System.currentTimeMillis() - timeStartSilence > 4000) {
                                    // finishRecording runs on this thread, so onAutoStop is
                                    // delivered here too, and break ends the loop without waiting
                                    // for the flag.
                                    finishRecording();
                                    break;
                                }
                            } else {
                                // Any louder chunk restarts the silence timer.
                                timeStartSilence = System.currentTimeMillis();
                            }
                            if (maxRecentMax - minRecentMax > 4000 && (Math.abs(minRecentMin) - Math.abs(maxRecentMin) > 4000)) {
                                sawLoudSpeech = true;
                            }
                        }
                    }
                }
            }
        }, "AudioRecorder Thread");

        this.recordThread.start();
    }

    /**
     * Ends recording without calling onAutoStop, and clears the listener, so chunks read after
     * this point are not reported.
     */
    @SuppressWarnings("unused")
    public final void stopRecording() {
        this.recording = false;
        this.closeStream();
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
        this.recordThread = null;
        this.lastStartTime = 0;
    }

    /**
     * Like stopRecording, but it leaves the stream and the listener in place.
     */
    @SuppressWarnings("unused")
    public final void releaseRecorder() {
        this.recording = false;
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
        this.recordThread = null;
        this.lastStartTime = 0;
    }

    /**
     * Auto-stop path: notifies onAutoStop while the listener is still held, then closes the
     * stream, which clears it; swapping those two steps would drop the notification.
     */
    @SuppressWarnings("unused")
    public final void finishRecording() {
        this.releaseRecorder();
        AudioRecorderListener l = this.listener.get();
        if (l != null) {
            l.onAutoStop();
        }
        this.closeStream();
    }

    /**
     * Little-endian: 0x1234 becomes bytes 0x34, 0x12, and -2 (0xFFFE) becomes 0xFE, 0xFF; each
     * input element is zeroed after conversion.
     */
    private static byte[] shortsToBytes(short[] input) {
        int shortIndex, byteIndex;
        int iterations = input.length;
        byte[] buffer = new byte[input.length * 2];
        shortIndex = byteIndex = 0;
        for (; shortIndex != iterations; ++shortIndex) {
            buffer[byteIndex] = (byte) (input[shortIndex] & 0x00FF);
            buffer[byteIndex + 1] = (byte) (input[shortIndex] >> 8);
            input[shortIndex] = 0;
            byteIndex += 2;
        }

        return buffer;
    }

    /**
     * Both bounds start at 0, so the result always has min <= 0 <= max: [3, -5, 7] gives (-5, 7)
     * and [4, 9] gives (0, 9).
     */
    private static Pair<Integer, Integer> findMinMax(short[] data) {
        int min = 0;
        int max = 0;
        for (int j = 0; j < data.length; j++) {
            if (data[j] > max)
                max = data[j];
            if (data[j] < min)
                min = data[j];
        }
        return new Pair<>(min, max);
    }

    /**
     * Closing a ByteArrayOutputStream has no effect, so in practice this call clears the listener
     * reference.
     */
    private void closeStream() {
        if (this.buffer != null) {
            try {
                this.buffer.close();
            } catch (IOException ignored) {
            }
        }
        this.listener.clear();
    }

    /**
     * Can change auto-stop mid-recording; after warm-up the loop reads the flag on each chunk.
     */
    @SuppressWarnings("unused")
    public final synchronized void setAutoStop(boolean ftw) {
        this.autoStopEnabled = ftw;
    }
}
