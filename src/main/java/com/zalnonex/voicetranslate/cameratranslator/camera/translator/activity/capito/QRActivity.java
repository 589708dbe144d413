/*
 * A full-screen activity that scans barcodes from the camera and returns a five-character code to
 * the activity that started it. The scanner listener lowercases each result and accepts it only if
 * it contains one of the listed link fragments and its last slash-separated segment is exactly
 * five characters. On a match it returns that segment in uppercase with result code 100 in a
 * "QRCODE" extra, then finishes. Any other non-null result shows a single invalid-code dialog, and
 * qrActive and dialogShowing keep detections from being handled while it is open. An overlay view
 * draws a dashed square and two captions over the preview; onResume re-arms the scanner and
 * onDestroy stops and releases it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.ViewUtil;

public class QRActivity extends Activity {
    private SurfaceView surfaceView;
    BarcodeCameraSource scanner;
    /**
     * While false, detections are not acted on. It is cleared after a match and while the dialog
     * is open, and set again by onResume and by dismissing the dialog.
     */
    boolean qrActive = true;
    /**
     * Keeps more than one invalid-code dialog from opening when several posted runnables run
     * before the first dialog is dismissed.
     */
    boolean dialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        ViewUtil.setupTransition(window);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.activity_qr);

        DBLogger.d("QRActivity", "QR Reader enter");
        surfaceView = (SurfaceView) findViewById(
                com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.surfaceview);
        scanner = new BarcodeCameraSource.CameraSourceBuilder(this, surfaceView,
                new BarcodeListener() {
                    @Override
                    public final void onBarcodeDetected(final String s) {
                        if (s == null) {
                            return;
                        }
                        String lowerCase = s.toLowerCase();
                        // While inactive, the result is dropped and start is called on the scanner
                        // again.
                        if (!qrActive) {
                            scanner.start();
                            return;
                        }
                        boolean eligible = false;
                        // A valid code is a known link whose last path segment is five characters long
                        if (lowerCase.contains("https://session-a.example/") ||
                                lowerCase.contains("https://session-b.example/") ||
                                lowerCase.contains("join.example/") ||
                                lowerCase.contains("examplecorp")) {
                            String[] split = lowerCase.split("/");
                            // For example, text ending in "/ab12c" splits with "ab12c" as its last
                            // element, which has length 5 and is returned as "AB12C". String.split
                            // drops trailing empty strings, so a trailing slash still yields
                            // "ab12c". A string made only of slashes gives an empty array, which
                            // the length check rejects.
                            if (split.length > 0 && split[split.length - 1].length() == 5) {
                                // Cleared before finishing so that detections arriving before the
                                // activity closes are ignored.
                                qrActive = false;
                                Intent intent = new Intent();
                                intent.putExtra("QRCODE", split[split.length - 1].toUpperCase());
                                setResult(100, intent);
                                finish();
                                eligible = true;
                            }
                        }
                        if (!eligible) {
                            // Dialogs must be shown on the UI thread, so the dialog work is posted
                            // there.
                            QRActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    if (!dialogShowing) {
                                        dialogShowing = true;
                                        // Scanning pauses while the dialog is open; the OK
                                        // button or a cancel turns it back on.
                                        qrActive = false;
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QRActivity.this,
                                                com.alltranslator.textcamera.voicetranslate.cameratranslator.R.style.DialogFragment);
                                        dialogBuilder.setMessage(getString(
                                                com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.invalid_qrcode));
                                        // Being cancelable lets the back key close the dialog
                                        // through the cancel listener, which re-arms scanning just
                                        // as the OK button does.
                                        dialogBuilder.setCancelable(true);
                                        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public final void onCancel(DialogInterface dialog) {
                                                dialogShowing = false;
                                                qrActive = true;
                                            }
                                        });
                                        dialogBuilder.setPositiveButton(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.msg_ok,
                                                new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int i) {
                                                dialogShowing = false;
                                                qrActive = true;
                                            }
                                        });
                                        dialogBuilder.create().show();
                                    }
                                }
                            });
                        }
                    }
                })
                .setAutoFocus(true)
                .build();

        QROverlayView qrOverlayView = new QROverlayView(this);
        // The overlay is added on top of the layout and fills the whole window.
        addContentView(qrOverlayView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

        Analytics.logEvent("EVENT_KEY_CAPITO_ENTER_QR");
    }

    public final class QROverlayView extends View {
        private Paint paint = new Paint();

        QROverlayView(Context context) {
            super(context);
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(
                    com.alltranslator.textcamera.voicetranslate.cameratranslator.R.color.light_off_white));
            paint.setStrokeWidth(6.0f);
            // Dashes are 60 px drawn and 60 px skipped, starting at phase zero.
            paint.setPathEffect(new DashPathEffect(new float[]{60.0f, 60.0f}, 0.0f));
            int width = canvas.getWidth() / 2;
            int height = canvas.getHeight() / 2;
            // min is half the side of the square: a third of the shorter canvas side. On a
            // 1080x1920 canvas, the centre is (540, 960) and min is 360. The square spans (180,
            // 600) to (900, 1320), the title is centred at y 500 and the status line at y 1420.
            int min = Math.min(canvas.getWidth() / 3, canvas.getHeight() / 3);
            canvas.drawRect(width - min, height - min, width + min, height + min, paint);
            drawCenteredText(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.scan_qr_code),
                    (int) ((getResources().getDisplayMetrics().density * 22.0f)), width, (height - min) - 100, canvas);
            drawCenteredText(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.scanning),
                    (int) ((getResources().getDisplayMetrics().density * 16.0f)), width, (height + min) + 100, canvas);
        }

        private void drawCenteredText(String text, int textSize, int centerX, int centerY, Canvas canvas) {
            Paint paint = new Paint();
            paint.setARGB(200, 254, 255, 255);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setTextSize(textSize);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the glyphs on centerY. The x position is moved left of centerX by
            // half the text size.
            canvas.drawText(text, centerX - (textSize / 2),
                    (int) (centerY - ((paint.descent() + paint.ascent()) / 2.0f)), paint);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms detection on every resume, so a flag left cleared by a dialog does not block
        // scanning.
        qrActive = true;
        scanner.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped and then released here; the scanner is not used again after this.
        scanner.stop();
        scanner.release();
    }
}
