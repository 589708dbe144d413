/*
 * Runs a barcode capture screen that reuses the scanner library's capture layout, hides its
 * built-in viewfinder and draws its own dashed square with a title above it and a status line
 * below it. A CaptureManager wraps the barcode view. It is configured from the launching intent
 * and any saved state, then told to decode once in onCreate. After that each lifecycle callback is
 * passed on to it, so the camera opens, pauses and is released along with the activity.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomScanner extends AppCompatActivity {

    private CaptureManager captureManager;

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.zxing_capture);

        // The overlay is added on top of the inflated layout at full size, so it covers the whole
        // camera preview.
        addContentView(new ScanOverlayView(this),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));
        barcodeView = (DecoratedBarcodeView) findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator
                .R.id.zxing_barcode_scanner);

        captureManager = new CaptureManager(this, barcodeView);
        // Hiding the stock viewfinder leaves the overlay's dashed frame as the only scan guide on
        // screen.
        barcodeView.getViewFinder().setVisibility(View.INVISIBLE);
        // The manager takes its options from the caller's intent extras before decode is called,
        // so the scan starts with those settings.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();


    }

    public final class ScanOverlayView extends View {
        private Paint paint = new Paint();

        ScanOverlayView(Context context) {
            super(context);
        }


        @Override
        protected final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(com.alltranslator.textcamera.voicetranslate
                    .cameratranslator.R.color.light_off_white));
            paint.setStrokeWidth(6f);
            paint.setPathEffect(new DashPathEffect(new float[]{60, 60}, 0));

            int midX = canvas.getWidth() / 2;
            int midY = canvas.getHeight() / 2;
            // frameSize is half of the square's side. On a 1080x1920 canvas, min(360, 640) = 360,
            // so the square spans x 180..900 and is two thirds of the shorter side.
            int frameSize = Math.min(canvas.getWidth() / 3, canvas.getHeight() / 3);
            canvas.drawRect(
                    midX - frameSize,
                    midY - frameSize,
                    midX + frameSize,
                    midY + frameSize, paint);

            // The text size is given in dp and converted to pixels: 22 at density 3 gives 66 px.
            // The title baseline sits 100 px above the frame's top edge.
            drawCenteredText(CustomScanner.this.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.scan_qr_code),
                    (int) (22 * getResources().getDisplayMetrics().density),
                    midX,
                    (midY - frameSize - 100),
                    canvas);
            drawCenteredText(CustomScanner.this.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.scanning),
                    (int) (16 * getResources().getDisplayMetrics().density),
                    midX,
                    (midY + frameSize + 100),
                    canvas);
        }

        private void drawCenteredText(String text, int textSize, int x, int y, Canvas canvas) {
            Paint paint = new Paint();
            paint.setARGB(200, 254, 255, 255);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setTextSize(textSize);

            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down until the glyphs centre on y.
            float centeredYPos = y - (paint.descent() + paint.ascent()) / 2;
            // With textSize 66, the anchor for the centre-aligned text moves 33 px left of x.
            int centeredXPos = x - textSize / 2;

            canvas.drawText(text, centeredXPos, (int) centeredYPos, paint);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded after super so the manager can start and stop the
        // camera in step with the activity.
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }
}
