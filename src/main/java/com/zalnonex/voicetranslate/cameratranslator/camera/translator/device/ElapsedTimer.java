/*
 * Measures time since construction with elapsedRealtime, which keeps counting through deep sleep,
 * and returns the milliseconds as a decimal string.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.os.SystemClock;

public final class ElapsedTimer {
  long startTime = 0L;

  public ElapsedTimer() {
    this.startTime = SystemClock.elapsedRealtime();
  }

  public final String getElapsedTime() {
    long elapsed = SystemClock.elapsedRealtime() - this.startTime;
    return Long.toString(elapsed);
  }
}
