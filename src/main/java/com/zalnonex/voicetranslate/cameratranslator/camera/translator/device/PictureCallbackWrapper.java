/*
 * Holds a controller beside the wrapped callback. onPictureTaken forwards the JPEG bytes and
 * camera unchanged, so a null callback throws NullPointerException.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.hardware.Camera;

public final class PictureCallbackWrapper implements Camera.PictureCallback {
  final CameraController controller;
  final Camera.PictureCallback callback;

  public PictureCallbackWrapper(CameraController controller, Camera.PictureCallback callback) {
    this.controller = controller;
    this.callback = callback;
  }

  @Override
  public final void onPictureTaken(byte[] data, Camera camera) {
    this.callback.onPictureTaken(data, camera);
  }
}
