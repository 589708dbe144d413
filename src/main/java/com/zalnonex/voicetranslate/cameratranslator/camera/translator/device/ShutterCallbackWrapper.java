/*
 * Holds a controller beside the wrapped callback. onShutter forwards the event unchanged, so a
 * null callback throws NullPointerException.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.hardware.Camera;

public final class ShutterCallbackWrapper implements Camera.ShutterCallback {
  final CameraController controller;
  final Camera.ShutterCallback callback;

  public ShutterCallbackWrapper(CameraController controller, Camera.ShutterCallback callback) {
    this.controller = controller;
    this.callback = callback;
  }

  @Override
  public final void onShutter() {
    this.callback.onShutter();
  }
}
