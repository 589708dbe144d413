/*
 * Runs a camera preview on the given SurfaceView and tries to decode a QR code from each frame.
 * start opens and configures the camera once, but previewing begins only when the surface exists.
 * If start comes first, surfaceCreated calls it again to attach the preview. surfaceDestroyed
 * stops the preview while the camera stays open, and release has to be called to free it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.microsoft.androidhelperlibrary.utility.DBLogger;

import java.io.IOException;

/**
 * The back camera previewing on a SurfaceView; every preview frame is searched for a QR code
 * (zxing) and the listener hears the text of each one found, frame after frame.
 */
public class BarcodeCameraSource implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private final BarcodeListener listener;
    private final boolean autoFocus;
    /**
     * One reader is reused across frames and reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; start attaches the preview only while it
     * holds.
     */
    private boolean surfaceReady;

    public static class CameraSourceBuilder {
        private final SurfaceView surfaceView;
        private final BarcodeListener listener;
        private boolean autoFocus;

        /**
         * The context is not kept, and autoFocus stays false unless setAutoFocus is called.
         */
        public CameraSourceBuilder(Context context, SurfaceView surfaceView, BarcodeListener listener) {
            this.surfaceView = surfaceView;
            this.listener = listener;
        }

        public CameraSourceBuilder setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public BarcodeCameraSource build() {
            return new BarcodeCameraSource(surfaceView, listener, autoFocus);
        }
    }

    private BarcodeCameraSource(SurfaceView surfaceView, BarcodeListener listener, boolean autoFocus) {
        this.surfaceView = surfaceView;
        this.listener = listener;
        this.autoFocus = autoFocus;
        surfaceView.getHolder().addCallback(this);
    }

    /** Opens the camera and previews once the surface is there; running already, it goes on. */
    public void start() {
        if (camera == null) {
            try {
                // A RuntimeException is logged and start returns with camera still null, so a
                // later start tries to open it again.
                camera = Camera.open();
            } catch (RuntimeException e) {
                DBLogger.e("BarcodeCameraSource", "no camera: " + e);
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is set only when it was asked for and the camera lists it;
            // otherwise the camera's default mode stays.
            if (autoFocus && parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
        if (surfaceReady) {
            try {
                // A failed setPreviewDisplay is only logged; the callback is still set and the
                // preview still started.
                camera.setPreviewDisplay(surfaceView.getHolder());
            } catch (IOException e) {
                DBLogger.e("BarcodeCameraSource", "preview: " + e);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    public void stop() {
        if (camera != null) {
            // The callback is cleared before stopping so no further frame reaches onPreviewFrame.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        try {
            // The luminance source reads the first width×height bytes as gray values, which is the
            // Y plane of the default NV21 preview format; a 640×480 preview gives 307,200 bytes.
            // The crop covers the whole frame.
            listener.onBarcodeDetected(reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))))
                    .getText());
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // Runs after success and failure alike, so each frame starts from a clean reader.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Only resumes a camera that start already opened; a new surface alone never opens the
        // camera.
        if (camera != null) {
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stop();
    }
}
