/*
 * Opens the first back-facing camera and sets its display orientation from the screen rotation. It
 * records what the camera supports (focus and metering areas, a zoom limit, flash) for the zoom,
 * focus-area and preview-restart calls. The static open is the path shown that yields a configured
 * instance, and it returns null when the camera cannot be opened. AutoFocusHandler reads and
 * changes the public focusing and shutterSound fields.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaActionSound;

import java.util.Iterator;

public class CameraController {
  static final String TAG = "g";
  private int cameraId;

  private boolean zoomSupported;
  private int maxZoomIndex;

  private int rotation;
  /**
   * Degrees in 0..359, computed in open and reused by calculateFocusRect.
   */
  public int displayOrientation;

  public boolean focusAreaSupported = false;
  public boolean meteringAreaSupported = false;

  private Matrix focusMatrix;
  /**
   * AutoFocusHandler acts on a successful focus only while this is true, and then clears it.
   */
  public boolean focusing;

  public Camera camera;

  public boolean flashSupported;
  public MediaActionSound shutterSound;

  /**
   * Limits a value to 0..max, e.g. clamp(-5, 100) = 0 and clamp(130, 100) = 100; if max is
   * negative, any value of at least zero yields max.
   */
  private static int clamp(int length, int max) {
    return length > max ? max : length < 0 ? 0 : length;
  }

  public static CameraController open(int rotation) {
    CameraController controller = new CameraController();
    controller.camera = controller.openCamera();
    controller.shutterSound = new MediaActionSound();
    controller.rotation = rotation;

    if (controller.camera == null) {
      return null;
    } else {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      Camera.getCameraInfo(controller.cameraId, cameraInfo);

      int rotationToDegrees = 0;
      // Rotation indexes 1, 2 and 3 become 90, 180 and 270 degrees; 0 and any other value stay 0.
      switch (controller.rotation) {
        case 1:
          rotationToDegrees = 90;
          break;
        case 2:
          rotationToDegrees = 180;
          break;
        case 3:
          rotationToDegrees = 270;
      }
      // Adding 360 keeps the value non-negative before the modulo, e.g. sensor 90 with rotation 3
      // gives (90 - 270 + 360) % 360 = 180, and with rotation 0 gives 90.
      controller.displayOrientation = (cameraInfo.orientation - rotationToDegrees + 360) % 360;

      controller.camera.setDisplayOrientation(controller.displayOrientation);
      controller.configure();
      return controller;
    }
  }

  public interface FocusListener {
    void onFocusAt(float x, float y);
  }

  /**
   * Reads the parameters once, sets the focus mode and capability flags, writes them back, then
   * creates focusMatrix, which calculateFocusRect needs.
   */
  private void configure() {
    Camera.Parameters parameters = this.camera.getParameters();
    if (parameters != null) {
      parameters.setJpegQuality(100);
      if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }

      if (parameters.getMaxNumFocusAreas() > 0) {
        this.focusAreaSupported = true;
      }

      if (parameters.getMaxNumMeteringAreas() > 0) {
        this.meteringAreaSupported = true;
      }

      this.zoomSupported = parameters.isZoomSupported();
      if (this.zoomSupported) {
        int z = 0;
        // Zoom ratios are in hundredths, so the scan stops at the first ratio above 8x; ratios
        // 100, 200, 400, 800, 1000 leave maxZoomIndex at 3.
        Iterator iter = parameters.getZoomRatios().iterator();

        //noinspection WhileLoopReplaceableByForEach
        while (iter.hasNext()) {
          int ratio = (Integer) iter.next();
          if (ratio > 800) {
            break;
          }

          this.maxZoomIndex = z++;
        }

        // The index is also capped at getMaxZoom, the highest index setZoom accepts.
        int maxZoom = parameters.getMaxZoom();
        if (this.maxZoomIndex > maxZoom) {
          this.maxZoomIndex = maxZoom;
        }
      }

      // Android returns null from getSupportedFlashModes when the camera has no flash.
      this.flashSupported = parameters.getSupportedFlashModes() != null;
    }

    this.camera.setParameters(parameters);
    this.focusMatrix = new Matrix();
  }

  /**
   * Takes the first camera whose facing is 0 (back). If none matches, cameraId stays 0 and that
   * camera is tried. Any RuntimeException from Camera.open, such as the camera being in use,
   * yields null.
   */
  private Camera openCamera() {
    int numberOfCameras = Camera.getNumberOfCameras();
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    for (int i = 0; i < numberOfCameras; ++i) {
      Camera.getCameraInfo(i, cameraInfo);
      if (cameraInfo.facing == 0) {
        this.cameraId = i;
        break;
      }
    }

    Camera camera = null;

    try {
      camera = Camera.open(this.cameraId);
    } catch (RuntimeException e) {
    }

    return camera;
  }

  // Maps a touch point in view coordinates into the camera's -1000..1000 focus area space.
  public final Rect calculateFocusRect(int dX, int dY, float focusX, float focusY, float multi) {
    // The matrix maps camera area space (-1000..1000) to view pixels: rotate by
    // displayOrientation, scale by size/2000, shift by half the size. dY is the horizontal extent
    // and dX the vertical one. With dY 1000, dX 2000 and orientation 0, camera (0,0) lands at view
    // (500,1000).
    this.focusMatrix.reset();
    this.focusMatrix.postRotate((float) this.displayOrientation);
    this.focusMatrix.postScale((float) dY / 2000f, (float) dX / 2000f);
    this.focusMatrix.postTranslate((float) dY / 2f, (float) dX / 2f);
    // Inverted in place, so mapRect below turns view pixels into camera area units.
    this.focusMatrix.invert(this.focusMatrix);

    // The square's side is 20 * multi pixels, truncated, e.g. multi 3 gives 60.
    int areaSize = Float.valueOf(20f * multi).intValue();
    // Keeps the square inside the view: focusX 10 with side 60 gives 10 - 30 = -20, clamped to 0.
    int left = clamp((int) focusX - areaSize / 2, dY - areaSize);
    int top = clamp((int) focusY - areaSize / 2, dX - areaSize);

    RectF rect = new RectF(left, top, left + areaSize, top + areaSize);
    this.focusMatrix.mapRect(rect);

    return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
  }

  /**
   * Moves zoom by maxZoomIndex * multi steps, truncated, then restarts the preview. With
   * maxZoomIndex 30 and multi 0.1 the step is 3: zooming in from 28 gives 31, capped at 30, and
   * zooming out from 2 gives -1, raised to 0. Zoom in does nothing at or above maxZoomIndex, zoom
   * out does nothing at 0, and a step that truncates to 0 leaves zoom unchanged.
   */
  public final synchronized void adjustZoom(boolean in, double multi) {
    if (this.zoomSupported) {
      Camera.Parameters cameraParameters = this.camera.getParameters();

      int originalZoomIndex = cameraParameters.getZoom();
      int newZoomIndex = originalZoomIndex;

      if (in) {
        if (this.maxZoomIndex > originalZoomIndex) {
          newZoomIndex = originalZoomIndex + (int) (maxZoomIndex * multi);
          if (newZoomIndex > this.maxZoomIndex) {
            newZoomIndex = this.maxZoomIndex;
          }
        }
      } else if (originalZoomIndex > 0) {
        newZoomIndex = originalZoomIndex - (int) (this.maxZoomIndex * multi);
        if (newZoomIndex < 0) {
          newZoomIndex = 0;
        }
      }

      cameraParameters.setZoom(newZoomIndex);
      this.camera.setParameters(cameraParameters);
      this.restartPreview();
    }
  }

  /**
   * Stop and start each have their own try, so a failed stop still lets start run, and errors from
   * either are dropped. The Camera object is also locked, not just the controller.
   */
  public final synchronized void restartPreview() {
    if (this.camera != null) {
      synchronized (this.camera) {
        try {
          this.camera.stopPreview();
        } catch (Exception e) {
        }

        try {
          this.camera.startPreview();
        } catch (Exception e) {
        }
      }
    }
  }
}
