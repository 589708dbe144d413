/*
 * Holds a controller beside the wrapped callback. onPictureTaken forwards the image bytes and
 * camera unchanged, so a null callback throws NullPointerException.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.hardware.Camera;

public final class PictureCallbackWrapperAlt implements Camera.PictureCallback {
  final CameraController controller;
  final Camera.PictureCallback callback;

  public PictureCallbackWrapperAlt(CameraController controller, Camera.PictureCallback callback) {
    this.controller = controller;
    this.callback = callback;
  }

  @Override
  public final void onPictureTaken(byte[] data, Camera camera) {
    this.callback.onPictureTaken(data, camera);
  }
}
