/*
 * Records a PackInfo, an elapsed value and the monotonic clock time at construction.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import android.os.SystemClock;

public final class PackTimer {
    public long startTime = SystemClock.elapsedRealtime();
    public long elapsed = -1;
    public PackInfo type;

    public PackTimer(PackInfo type, long elapsed) {
        // This always replaces the -1 initializer.
        this.elapsed = elapsed;
        this.type = type;
    }
}
