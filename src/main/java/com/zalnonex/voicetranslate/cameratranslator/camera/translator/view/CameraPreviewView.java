package com.zalnonex.voicetranslate.cameratranslator.camera.translator.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's live preview: once its surface exists the camera draws into it, turned by
 * the display orientation. release() detaches the camera, which the caller releases itself.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null after release(). A surface created later then returns at once without touching the
     * camera.
     */
    private Camera camera;
    private final int displayOrientation;

    public CameraPreviewView(Context context, Camera camera, int displayOrientation) {
        super(context);
        this.camera = camera;
        this.displayOrientation = displayOrientation;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // The camera may already be released when the surface comes up late.
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface detaches the camera for good. A recreated surface will not restart
        // the preview, so a new view is needed.
        release();
    }

    public void release() {
        // Removing the callback keeps a later surface from reaching surfaceCreated.
        getHolder().removeCallback(this);
        camera = null;
    }
}
