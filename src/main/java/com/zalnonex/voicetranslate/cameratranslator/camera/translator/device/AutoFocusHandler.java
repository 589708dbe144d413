/*
 * Handles the result of one tap-to-focus request. It always restarts the preview first. Only when
 * focus succeeded while the controller's focusing flag was set does it clear that flag, report the
 * tap point to the listener, play a sound and switch back to continuous-picture focus where the
 * camera lists it. Any RuntimeException from the camera calls is logged and not rethrown.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.hardware.Camera;
import android.view.MotionEvent;

import com.microsoft.androidhelperlibrary.utility.DBLogger;

import java.lang.ref.WeakReference;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {
  final CameraController controller;
  /**
   * The listener is held weakly, so it may already be gone; the null check then skips only the
   * callback.
   */
  final WeakReference reference;
  final MotionEvent event;

  public AutoFocusHandler(CameraController controller, WeakReference observer, MotionEvent e) {
    this.controller = controller;
    this.reference = observer;
    this.event = e;
  }

  @Override
  public final void onAutoFocus(boolean success, Camera camera) {
    try {
      this.controller.restartPreview();

      // Clearing focusing here means a repeated success for the same request skips this branch.
      if (success && this.controller.focusing) {
        this.controller.focusing = false;
        if (this.reference.get() != null) {
          ((CameraController.FocusListener) this.reference.get()).onFocusAt(this.event.getX(), this.event.getY());
        }

        this.controller.shutterSound.play(1);
        Camera.Parameters cameraParameters = camera.getParameters();
        if (cameraParameters != null) {
          if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
          }
          camera.setParameters(cameraParameters);
        }

        camera.cancelAutoFocus();
      }
    } catch (RuntimeException e) {
      DBLogger.e(CameraController.TAG, "Runtime error in onAutoFocus() -- " + e);
    }
  }
}
