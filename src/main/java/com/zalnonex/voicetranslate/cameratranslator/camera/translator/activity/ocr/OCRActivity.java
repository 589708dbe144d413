/*
 * Turns a camera shot, or a photo that was picked, shared or passed in, into a translated overlay.
 * The capture or image URI goes to a background Handler thread, where it is downsampled, decoded,
 * run through the on-device OCR engine and copied into an OCRResult tree. The tree's line texts
 * are then translated online in one batch, or offline with local language packs; the result is
 * saved to history and drawn by OcrResultFragment. The field mode tracks the screen state and
 * ocrId names the current request. Each asynchronous step checks its own id through isStale, so
 * work begun before a new capture, language change or resume is dropped.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.design.widget.CoordinatorLayout;
import android.support.media.ExifInterface;
import android.support.v4.app.ShareCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.activity.AbstractPermissionActivity;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.microsoft.msocr.MsOcrEngine;
import com.microsoft.msocr.MsOcrLanguage;
import com.microsoft.msocr.MsOcrLine;
import com.microsoft.msocr.MsOcrRegion;
import com.microsoft.msocr.MsOcrResults;
import com.microsoft.msocr.MsOcrTextOrientation;
import com.microsoft.msocr.MsOcrWord;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.PickLanguageActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.SplashActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.translation.TranslationApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRLine;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRRegion;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRWord;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.AutoFocusHandler;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.CameraController;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ElapsedTimer;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ErrorMessageMapper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.PictureCallbackWrapper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.LanguageChecker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.OcrLanguageUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.PictureCallbackWrapperAlt;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ShutterCallbackWrapper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.TranslationManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.callback.ActionCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.BaseOptionDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.ErrorDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.ocr.CameraGridView;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.CancelOfflineDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.DeleteOfflinePackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.DownloadPackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.InstallingPackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.NoStorageDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.OfflinePackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.SdCardNotFoundDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.UrlBuilder;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.PhraseActionListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.AutoResizeTextView;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.CameraPreviewView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Hosts the capture screen and serves as accelerometer listener, click listener, preview-touch
 * target for OcrResultFragment, phrase-action listener and receiver of the offline-pack dialog
 * callbacks. Lifecycle order matters. onCreate wires views and restores saved state. onStart
 * registers the pack-status receiver. onResume creates the worker thread, reloads the language
 * packs and calls resumeMode. onPause releases the camera and clears cameraController, so the next
 * resume opens it again.
 */
public class OCRActivity extends AbstractPermissionActivity implements SensorEventListener, View.OnClickListener, PhraseActionListener, OcrResultFragment.OcrTouchListener, ActionCallback {

    private static final String LOG_TAG = "OCRActivity";
    /**
     * Launch extra carrying a photo URI. When it is present, onCreate sets photoOnly and the
     * camera is never opened.
     */
    private static final String EXTRA_PHOTO_URI = "EXTRA_PHOTO_URI";

    /**
     * Request codes for PickLanguageActivity. onActivityResult uses them to tell a source pick
     * from a target pick.
     */
    private static final int REQUEST_PICK_LANGUAGE_FROM = 101;

    private static final int REQUEST_PICK_LANGUAGE_TO = 102;

    /**
     * Extra keys exchanged with PickLanguageActivity: the recent-list type, whether the detect
     * entry is offered, the chosen code in the result, and whether the pick is for the source
     * side.
     */
    private static final String LANG_LIST_TYPE = "LANG_LIST_TYPE";

    private static final String SHOW_DETECT_LANG = "SHOW_DETECT_LANG";

    private static final String SELECTED_LANG_CODE = "SELECTED_LANG_CODE";

    private static final String EXTRA_REQUEST_IS_FROM_LANGUAGE = "REQUEST_IS_FROM_LANGUAGE";

    /**
     * Bundle keys written in onSaveInstanceState and read back at the end of onCreate.
     */
    private static final String STATE_OCR_ID = "STATE_OCR_ID";
    private static final String STATE_MODE = "STATE_MODE";
    private static final String STATE_CURRENT_URI = "STATE_CURRENT_URI";
    private static final String STATE_FLASH = "STATE_FLASH";
    /**
     * Screen states held in mode. Capture shows the live preview. Processing covers decoding, OCR
     * and translation in flight. Translated-image marks a finished overlay that resumeMode can
     * reload from history by ocrId. Translated-manually is set when translation starts and after
     * any failure.
     */
    private static final int MODE_CAPTURE = 0;
    private static final int MODE_PROCESSING = 1;

    private static final int MODE_TRANSLATED_IMAGE = 2;

    private static final int MODE_TRANSLATED_MANUALLY = 3;
    /**
     * Bytes per ARGB_8888 pixel, used as the step of the byte-reversal loop in processImage.
     */
    private static final int PIXEL_STRIDE = 4;
    /**
     * Largest side, in pixels, that computeSampleSize aims for when it downsamples a capture or
     * picked image.
     */
    private static final int MAX_WIDTH_HEIGHT = 2000;
    /**
     * Request code for the runtime camera permission; onPermissionResult acts only on this code.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 2;
    private static final String FRAGMENT_TAG = "TAG_OCR_FRAGMENT";
    private static final String ERROR_TAG = "TAG_ERROR_DIALOG_FRAGMENT";
    /**
     * Both gallery request codes are handled the same way in onActivityResult; they differ only in
     * which picker intent onClick built.
     */
    private static final int REQUEST_GALLERY = 1;
    /**
     * From this API level on, the gallery button uses the openable document picker with a MIME
     * whitelist.
     */
    private static final int SDK_LIMIT_KITKAT = 19;
    private static final int REQUEST_GALLERY_KITKAT = 2;

    /**
     * True when launched with EXTRA_PHOTO_URI or by a share intent. onResume then hides the
     * capture button and skips the permission check, and startCameraOrImage always takes the image
     * branch.
     */
    boolean photoOnly;
    /**
     * Marks an image that the next startCameraOrImage must process instead of opening the camera.
     * It is cleared as soon as that branch runs.
     */
    private boolean pendingImage;
    /**
     * One-shot flag for a share-in launch. It makes startCameraOrImage post message 2 instead of 0
     * and is then cleared.
     */
    private boolean fromShare;
    /**
     * Image to process. It is set from the launch extra, the share stream, a gallery result or
     * saved state, and read only by startCameraOrImage.
     */
    private Uri imageUri;

    /**
     * Bitmap behind the shown result, owned by this activity. processImage recycles the previous
     * one when a different bitmap replaces it, and setLanguage re-runs translation or OCR on it.
     */
    private Bitmap currentBitmap;
    private boolean flashOn;
    /**
     * One of the MODE_ constants. It is read by resumeMode, onClick, setLanguage and the touch
     * handler to decide what a tap or a resume does.
     */
    private int mode = MODE_CAPTURE;
    /**
     * Id of the current OCR request. startCameraOrImage and setLanguage assign a fresh random
     * UUID, and any callback carrying a different id is treated as stale.
     */
    String ocrId;

    /**
     * Rotation passed to the last processImage call. setLanguage reuses it when it re-runs OCR on
     * currentBitmap.
     */
    private int photoRotation;

    /**
     * Copied into every history item saved by TranslationCallback.
     */
    private String locationText = "";

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Device orientation in degrees (0, 90, 180 or 270), derived from the accelerometer in
     * onSensorChanged. It travels with a camera capture as msg.arg1, so OCR knows how the phone
     * was held.
     */
    int orientation;
    /**
     * Set while two or more pointers are down, so the finger lifted at the end of a pinch is not
     * taken as a tap-to-focus.
     */
    private boolean multiTouch;

    /**
     * Finger distance, in pixels, at the previous pinch move. 0 means no baseline yet, so the next
     * move only records one.
     */
    private float lastPinchDistance = 0;

    /**
     * Preview surface added to cameraPreviewLayout while the camera is open. onPause releases it
     * and sets it to null.
     */
    private CameraPreviewView previewView;

    /**
     * Latest recognized result, possibly with translations. It is used to copy text, to
     * re-translate after a target change and to label the detected language.
     */
    private OCRResult ocrResult;

    /**
     * Holds only the offline translation subscription started in processResult. cancelTranslation
     * unsubscribes it while it is still active.
     */
    private Subscription translationSubscription;

    /**
     * Focus indicator that the tap-to-focus listener moves to the touch point and fades in and
     * out.
     */
    private ImageView focusAreaView;
    /**
     * Last error toast, cancelled before a new one is shown so that messages do not pile up.
     */
    private Toast toast;
    /**
     * Code-to-name map of translation languages, used for both language labels. allLanguageNames
     * covers every known language and names the detected source.
     */
    private Map<String, String> translationLanguageNames;
    private Map<String, String> allLanguageNames;
    /**
     * Full pack status map from the last status broadcast. availablePacks holds the codes of the
     * packs it marks as installed.
     */
    private HashMap<String, LanguagePackStore.LanguagePackStatus> packStatuses;
    private LanguagePackStatusReceiver statusReceiver;
    private String sourceLang;
    private String targetLang;
    /**
     * Local packs for the current source and target. They are reloaded whenever either code
     * changes, and for the detected code in processResult, then handed to TranslationManager.
     */
    private LocalPack sourcePack;
    private LocalPack targetPack;
    private Set<String> availablePacks = new HashSet<>();
    FrameLayout cameraPreviewLayout;

    CameraGridView gridView;
    TextView errorView;
    TextView overlayView;
    ProgressBar progressBar;

    private FrameLayout contentLayout;
    AutoResizeTextView fromLanguageView;
    AutoResizeTextView toLanguageView;
    CoordinatorLayout coordinatorLayout;

    /**
     * Open camera wrapper, or null after onPause or when opening failed. Touch, flash and capture
     * code all use this field.
     */
    CameraController cameraController;

    ImageView flashButton;
    ImageView galleryButton;
    ImageView ocrButton;
    ImageView copyButton;

    /**
     * Handler on a background HandlerThread. It decodes images and runs OCR off the UI thread;
     * message what 0 is a picked image, 1 a camera capture and 2 a shared image.
     */
    UiHandler handler;

    @Override
    public final void onPreviewTouch(MotionEvent ev) {

        // Handles touches only in capture mode. Two fingers zoom the camera, and a single-finger
        // lift focuses at the touch point; every other case resets the pinch baseline.
        int newState = ev.getAction();
        if (mode == MODE_CAPTURE) {
            String focusTagContentDescription = getString(R.string.cd_focus);

            // Gives the fragment's bottom image and top image the focus content description so
            // accessibility users hear what a tap does.
            OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null && fragment.bottomImageView != null) {
                fragment.bottomImageView.setContentDescription(focusTagContentDescription);
            }
            setFocusDescription(getString(R.string.cd_focus));
            if (ev.getPointerCount() > 1) {
                multiTouch = true;
                // A new pointer going down starts a fresh pinch, so the first move after it only
                // records the distance.
                if (newState == MotionEvent.ACTION_POINTER_DOWN) {
                    lastPinchDistance = 0;
                } else if (newState == MotionEvent.ACTION_MOVE) {
                    // Zoom step is the change in finger distance divided by three quarters of the
                    // content height. Example: height 1600 gives 1200, and fingers moving from 300
                    // to 360 pixels apart give 60 / 1200 = 0.05, passed as adjustZoom(true, 0.05).
                    final float zoom_factor_const = contentLayout.getHeight() * .75f;
                    float currentFingersDistance;
                    float currentDrift;
                    final float x = ev.getX(0) - ev.getX(1);
                    final float y = ev.getY(0) - ev.getY(1);
                    // Distance between the first two pointers; drift is its absolute change since
                    // the last move.
                    currentFingersDistance = (float) Math.sqrt(x * x + y * y);
                    currentDrift = Math.abs(currentFingersDistance - lastPinchDistance);
                    if (lastPinchDistance == 0) {
                        lastPinchDistance = currentFingersDistance;
                    } else if (currentFingersDistance > lastPinchDistance) {
                        lastPinchDistance = currentFingersDistance;
                        cameraController.adjustZoom(true, currentDrift / zoom_factor_const);
                    } else if (currentFingersDistance < lastPinchDistance) {
                        lastPinchDistance = currentFingersDistance;
                        cameraController.adjustZoom(false, currentDrift / zoom_factor_const);
                    }
                }
            } else {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    lastPinchDistance = 0;
                    // The finger lifted at the end of a pinch must not trigger a focus.
                    if (multiTouch) {
                        multiTouch = false;
                        return;
                    }

                    // Without an open camera a tap does nothing; onPause leaves this null until
                    // the camera is reopened.
                    if (cameraController == null) {
                        return;
                    }

                    CameraController controller = cameraController;
                    int screenHeight = cameraPreviewLayout.getHeight();
                    int screenWidth = cameraPreviewLayout.getWidth();
                    // Called back at the focus point. It centres the indicator by offsetting its
                    // margins by half its size; then a 100 ms fade-in leads into a 1000 ms
                    // fade-out whose fill-after state leaves the indicator hidden.
                    CameraController.FocusListener focusListener = new CameraController.FocusListener() {
                        @Override
                        public final void onFocusAt(float x, float y) {
                            if (multiTouch) {
                                return;
                            }

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(focusAreaView.getLayoutParams());
                            params.setMargins((int) x - focusAreaView.getWidth() / 2, (int) y - focusAreaView.getHeight() / 2, 0, 0);
                            focusAreaView.setLayoutParams(params);

                            Animation fadein = AnimationUtils.loadAnimation(OCRActivity.this, R.anim.screen_fade_in);
                            fadein.setDuration(100);
                            fadein.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Animation fadeOut = AnimationUtils.loadAnimation(OCRActivity.this, R.anim.screen_fade_out);
                                    fadeOut.setDuration(1000);
                                    fadeOut.setFillAfter(true);
                                    focusAreaView.startAnimation(fadeOut);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            focusAreaView.startAnimation(fadein);
                        }
                    };
                    // AutoFocusHandler receives the listener only through this weak reference.
                    WeakReference<CameraController.FocusListener> focusListenerWeakReference = new WeakReference<>(focusListener);
                    try {
                        Camera.Parameters params = controller.camera.getParameters();

                        // Stops any focus still running before new focus and metering areas are
                        // set.
                        controller.camera.cancelAutoFocus();
                        // Focus rectangle built from the preview size and the touch point at scale
                        // 1.0; it becomes the single focus and metering area.
                        Rect focusRect = controller.calculateFocusRect(screenHeight, screenWidth, ev.getX(), ev.getY(), 1.0f);
                        controller.calculateFocusRect(screenHeight, screenWidth, ev.getX(), ev.getY(), 1.5f);

                        if (params != null) {

                            // Auto focus mode is chosen only if the camera lists it; otherwise the
                            // current mode stays.
                            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                            }
                            ArrayList<Camera.Area> focusAreas1;
                            focusAreas1 = new ArrayList<>();
                            // Weight 1000 is the highest the Camera API accepts; with a single
                            // area it does not matter.
                            focusAreas1.add(new Camera.Area(focusRect, 1000));

                            // Focus and metering areas are set only where the controller reports
                            // support for them, and the parameters are applied before autoFocus so
                            // the new areas take effect.
                            if (controller.focusAreaSupported)
                                params.setFocusAreas(focusAreas1);
                            if (controller.meteringAreaSupported)
                                params.setMeteringAreas(focusAreas1);
                            controller.camera.setParameters(params);
                            controller.focusing = true;
                            AutoFocusHandler autoFocusListener = new AutoFocusHandler(controller, focusListenerWeakReference, ev);
                            controller.camera.autoFocus(autoFocusListener);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    lastPinchDistance = 0;
                }
            }
        } else {
            lastPinchDistance = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int earlyStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without camera permission the screen closes, unless it only processes a photo or has an
        // image waiting, since those flows never open the camera.
        if (earlyStatus != PackageManager.PERMISSION_GRANTED && !photoOnly && !pendingImage) {

            String result = "";
            if (earlyStatus != PackageManager.PERMISSION_GRANTED)
                result += getString(R.string.msg_error_ocr_permission_denied);

            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("OCRParamNoPermissions", "Insufficient Camera Permissions for OCRActivity");
            Analytics.logEvent("OCREventNoPermissions", paramMap);
            finish();
            return;
        }
        if (handler == null) {
            // The worker thread is created once and kept across pause and resume; onDestroy quits
            // its looper.
            HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new UiHandler(thread.getLooper(), this);
        }
        if (sensorManager != null && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        TranslationManager.attach(this);
        // Keeps languages chosen during this session and reads the saved ones only when unset; the
        // target is written back to AppPrefs.
        if (targetLang == null) {
            targetLang = AppPrefs.getTargetLang(this);
        }
        AppPrefs.setTargetLang(this, targetLang);
        if (sourceLang == null) {
            sourceLang = AppPrefs.getSourceLang(this);
        }
        // Packs are refreshed on every resume because a pack may have been installed or removed
        // while the screen was away.
        sourcePack = LanguagePackStore.getLocalPack(getApplicationContext(), sourceLang);
        targetPack = LanguagePackStore.getLocalPack(getApplicationContext(), targetLang);
        TranslationManager.setLanguagePacks(sourcePack, targetPack);

        // In photo-only mode the capture button is hidden and its description cleared so
        // accessibility skips it.
        if (photoOnly) {
            ocrButton.setVisibility(View.INVISIBLE);
            ocrButton.setContentDescription("");
        }
        // Runs last, since startCameraOrImage posts to handler and needs the packs and language
        // codes set above.
        resumeMode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Persists a picked language, refreshes both labels and the local packs, and decides whether
     * to redo work. A source change over a finished overlay queues the image again, while a target
     * change re-translates or re-runs OCR on currentBitmap under a new ocrId.
     */
    private void setLanguage(boolean isFrom, String langCode) {
        boolean isTo = !isFrom;

        Context context = getApplicationContext();
        if (context == null) {
            return;
        }

        Map<String, String> paramMap = new HashMap<String, String>();

        if (isFrom) {
            AppPrefs.setSourceLang(context, langCode);
            this.sourceLang = langCode;
            paramMap.put("OCRParamChangeSourceLanguage", sourceLang);
            Analytics.logEvent("OCREventChangeSourceLanguage", paramMap);

            // The next resumeMode then takes the image branch of startCameraOrImage, which re-runs
            // OCR from imageUri when one is set. onActivityResult runs before onResume, so that
            // resume follows the pick.
            if (mode == MODE_TRANSLATED_IMAGE) {
                pendingImage = true;
                mode = MODE_CAPTURE;
            }
        } else {
            AppPrefs.setTargetLang(context, langCode);
            this.targetLang = langCode;
            paramMap.put("OCRParamChangeDestLanguage", targetLang);
            Analytics.logEvent("OCREventChangeDestLanguage", paramMap);

        }

        // Both labels are rebuilt whichever side changed; "DETECT_LANGUAGE" shows the detect text
        // instead of a name.
        toLanguageView.setText(translationLanguageNames.get(targetLang));
        toLanguageView.resizeText();
        toLanguageView.setContentDescription(getString(R.string.cd_pick_lang_action, getString(R.string.cd_pick_language_to), toLanguageView.getText().toString(), getString(R.string.cd_selected)));
        String sourceLangTxt = sourceLang.equalsIgnoreCase("DETECT_LANGUAGE") ? getString(R.string.detect_language) : translationLanguageNames.get(sourceLang);
        fromLanguageView.setText(sourceLangTxt);
        fromLanguageView.resizeText();
        fromLanguageView.setContentDescription(getString(R.string.cd_pick_lang_action, getString(R.string.cd_pick_language_from), fromLanguageView.getText().toString(), getString(R.string.cd_selected)));
        sourcePack = LanguagePackStore.getLocalPack(getApplicationContext(), sourceLang);
        targetPack = LanguagePackStore.getLocalPack(getApplicationContext(), targetLang);
        TranslationManager.setLanguagePacks(sourcePack, targetPack);

        if (isTo) {
            // The existing OCR result is kept and only translation is redone. The new ocrId makes
            // callbacks of the earlier translation stale, and the result is stamped with that id
            // so processResult does not drop it.
            if (mode == MODE_TRANSLATED_IMAGE && ocrResult != null) {

                clearOcrResults();

                showBitmap(currentBitmap);
                ocrId = AppUtils.randomUuid();
                setFocusDescription(getString(R.string.cd_hide_ocr_results));
                ocrButton.setContentDescription(getString(R.string.cd_ocr_return_to_take_picture));
                ocrResult.setOcrId(ocrId);
                processResult(currentBitmap, ocrResult);
                updateDetectedLanguage();
            } else if (mode == MODE_TRANSLATED_MANUALLY && ocrResult != null) {
                clearOcrResults();

                showBitmap(currentBitmap);
                ocrId = AppUtils.randomUuid();

                ocrResult.setOcrId(ocrId);
                processResult(currentBitmap, ocrResult);
                updateDetectedLanguage();
            } else if (mode == MODE_PROCESSING && currentBitmap != null) {
                clearOcrResults();

                showBitmap(currentBitmap);

                ocrId = AppUtils.randomUuid();
                processImage(currentBitmap, photoRotation, ocrId, 2);
            }
        }
    }

    @Override
    public final void onAction(String languageCode, String errorCode, Object tag) {
        // Delegates the pack action to OfflinePackDialog, which calls back into the
        // onDownloadPack, onDeletePack, onPackInProgress, onNoStorage or onStorageNotFound methods
        // below.
        OfflinePackDialog.handleAction(languageCode, errorCode, tag, OCRActivity.this);
    }

    @Override
    public final void onDownloadPack(String languageCode) {
        Analytics.logEvent("OfflineDownloadPackStart");
        showPackDialog(DownloadPackDialog.createDownloadPackDialog(languageCode, this));
    }

    @Override
    public final void onDeletePack(String languageCode) {
        Analytics.logEvent("OfflineDeletePack");

        showPackDialog(DeleteOfflinePackDialog.createDeleteOfflinePackDialog(languageCode, this));
    }

    @Override
    public final void onPackInProgress(String languageCode, boolean speechSourceLang) {
        // The flag selects the installing dialog; otherwise a cancel-download dialog is shown.
        if (speechSourceLang) {
            showPackDialog(InstallingPackDialog.createInstallingPackDialog(languageCode, this));
        } else {
            showPackDialog(CancelOfflineDialog.createCancelOfflineDialog(languageCode, this));
        }
    }

    @Override
    public final void onNoStorage(String languageCode) {
        Analytics.logEvent("OfflineInsufficientStorage");
        showPackDialog(NoStorageDialog.createNoStorageDialog(languageCode, this));
    }

    @Override
    public final void onStorageNotFound(String languageCode) {
        Analytics.logEvent("OfflineStorageNotFound");
        showPackDialog(SdCardNotFoundDialog.createSdCardNotFoundDialog(languageCode, this));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Orientation is taken from gravity along the x and y axes with a 5 m/s² threshold.
        // Upright (x near 0, y near 9.8) gives 0, y near -9.8 gives 180, x near 9.8 gives 90 and x
        // near -9.8 gives 270.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        int newOrientation = -1;

        if (x < 5 && x > -5 && y > 5) {
            newOrientation = 0;
        } else if (x < -5 && y < 5 && y > -5) {
            newOrientation = 270;
        } else if (x < 5 && x > -5 && y < -5) {
            newOrientation = 180;
        } else if (x > 5 && y < 5 && y > -5) {
            newOrientation = 90;
        }

        // A tilt that fits no quadrant, such as a phone lying flat or held at about 45 degrees,
        // leaves the orientation unchanged.
        if (newOrientation == -1) {
            return;
        }

        // The unadjusted value is kept, because newOrientation may be turned into 360 below for
        // the animation only.
        int temp = newOrientation;
        if (orientation != newOrientation) {
            if (newOrientation != 0 && newOrientation != 180) {
                SystemUtil.accessibilityAnnouncement(this, getString(R.string.cd_orientation_landscape));
            } else {
                SystemUtil.accessibilityAnnouncement(this, getString(R.string.cd_orientation_portrait));
            }
            // Example: going from 0 to 270 animates from 360 to 270, a 90 degree turn, and 270 to
            // 0 animates from 270 to 360.
            int lastOrientation = orientation;
            // Rotate across 0/360 the short way.
            if (orientation == 0 && newOrientation == 270) {
                lastOrientation = 360;
            } else if (orientation == 270 && newOrientation == 0) {
                newOrientation = 360;
            }

            // A visible button first takes the OCR button's rotation and then animates. A hidden
            // one is simply set to the target angle so it appears correct when shown.
            if (flashButton.getVisibility() == View.VISIBLE) {
                if (ocrButton.getRotation() != flashButton.getRotation()) {
                    flashButton.setRotation(ocrButton.getRotation());
                }
                flashButton.startAnimation(rotateAnimation(lastOrientation, newOrientation));
            } else {
                flashButton.setRotation(newOrientation);
            }

            if (photoOnly) {
                galleryButton.startAnimation(rotateAnimation(lastOrientation, newOrientation));
            } else {
                if (galleryButton.getVisibility() == View.VISIBLE) {
                    if (ocrButton.getRotation() != galleryButton.getRotation()) {
                        galleryButton.setRotation(ocrButton.getRotation());
                    }
                    galleryButton.startAnimation(rotateAnimation(lastOrientation, newOrientation));
                } else {
                    galleryButton.setRotation(newOrientation);
                }
            }

            if (ocrButton.getVisibility() == View.VISIBLE) {
                ocrButton.startAnimation(rotateAnimation(lastOrientation, newOrientation));
            }
            if (overlayView.getVisibility() == View.VISIBLE) {
                overlayView.startAnimation(rotateAnimation(lastOrientation, newOrientation));
            }
            if (copyButton.getVisibility() == View.VISIBLE) {
                copyButton.startAnimation(rotateAnimation(lastOrientation, newOrientation));
            }
        }
        // Always stores 0, 90, 180 or 270, never the 360 used for animation.
        orientation = temp;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        // Input stays blocked while the click is handled. The finally block posts the unblock to
        // the view's queue, so it runs after the current event and a second quick tap is not acted
        // on mid-handling.
        setInputBlocked(true);


        try {
            switch (v.getId()) {
                case R.id.iv_gallery:

                    DBLogger.d(LOG_TAG, "gallery clicked");
                    // Before API 19 a plain image picker is used. Later versions use the openable
                    // document picker limited to JPEG, PNG and WebP.
                    if (Build.VERSION.SDK_INT < SDK_LIMIT_KITKAT) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, REQUEST_GALLERY);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp"});
                        startActivityForResult(intent, REQUEST_GALLERY_KITKAT);

                    }
                    break;
                case R.id.txt_language_from:
                    openLanguagePicker(REQUEST_PICK_LANGUAGE_FROM, "OCR_LANGS_FROM", true);
                    break;
                case R.id.txt_language_to:
                    openLanguagePicker(REQUEST_PICK_LANGUAGE_TO, "OCR_LANGS_TO", false);
                    break;
                case R.id.iv_flash:
                    DBLogger.d(LOG_TAG, "flash clicked");
                    // Toggles the wanted flash state; applyFlash updates the icon and, when
                    // supported, the camera. The description names the next action.
                    flashOn = !flashOn;
                    applyFlash();
                    Map<String, String> fparamMap = new HashMap<String, String>();

                    if (flashOn) {
                        Analytics.logEvent("OCREventFlashOn");
                        flashButton.setContentDescription(getString(R.string.cd_flash_off));
                    } else {
                        Analytics.logEvent("OCREventFlashOff");
                        flashButton.setContentDescription(getString(R.string.cd_flash_on));
                    }
                    break;
                case R.id.iv_ocr:
                    // Outside capture mode the OCR button returns to the live camera. This needs
                    // camera permission; otherwise the permission is requested and
                    // onPermissionResult finishes the switch.
                    if (mode != MODE_CAPTURE) {
                        DBLogger.d(LOG_TAG, "OCR Button clicked. Take a picture ");
                        copyButton.setVisibility(View.INVISIBLE);

                        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                            mode = MODE_CAPTURE;
                            ocrButton.setContentDescription(getString(R.string.cd_ocr_capture));
                            overlayView.startAnimation(rotateAnimation(0, orientation));
                            overlayView.setVisibility(View.VISIBLE);
                            resumeMode();
                        } else {
                            createBuilder(CAMERA_PERMISSION_REQUEST)
                                    .addPermission(Manifest.permission.CAMERA, getText(R.string.msg_permission_rationale_ocr_camera))
                                    .request();
                        }
                    } else {


                        DBLogger.d(LOG_TAG, "OCR Button clicked. Mode is Capture ");
                        overlayView.setVisibility(View.INVISIBLE);
                        copyButton.setVisibility(View.VISIBLE);
                        copyButton.startAnimation(rotateAnimation(0, orientation));
                        // Offline and unable to translate locally, the capture is refused with an
                        // error. The source pack is not checked when the source is
                        // "DETECT_LANGUAGE". The message is chosen in order: an offline pack is
                        // available, then auto-detect, then a general suggestion.
                        if (!NetworkUtil.isConnected(this, false) &&
                                ((!sourceLang.equals("DETECT_LANGUAGE") && !LanguageChecker.isLanguageSupported(sourceLang, sourcePack)) || !LanguageChecker.isLanguageSupported(targetLang, targetPack))) {
                            boolean hasOfflinePack = LanguagePackStore.isOfflinePackAvailable(this, new String[]{sourceLang, targetLang});
                            if (hasOfflinePack) {
                                showErrorDialog("ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE_OCR");
                            } else if (sourceLang.equals("DETECT_LANGUAGE")) {
                                showErrorDialog("ERROR_NO_INTERNET_WITH_AUTO_DETECT");
                            } else {
                                showErrorDialog("ERROR_NO_INTERNET_WITH_SUGGESTION");
                            }
                            break;
                        }
                        // The UI shows processing before the shot so the user sees immediate
                        // feedback; the shutter and raw callbacks do nothing.
                        showProcessing();
                        mode = MODE_PROCESSING;
                        ocrButton.setContentDescription(getString(R.string.cd_processing_ocr));
                        try {
                            CameraController controller = this.cameraController;
                            Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
                                @Override
                                public void onShutter() {
                                }
                            };
                            Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
                                @Override
                                public void onPictureTaken(byte[] data, Camera camera) {
                                }
                            };
                            Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
                                @Override
                                public void onPictureTaken(byte[] data, Camera camera) {
                                    // The JPEG bytes go to the worker thread with the picture
                                    // size's height and width, which drive the sample size there.
                                    queuePicture(data, camera.getParameters().getPictureSize().height, camera.getParameters().getPictureSize().width);
                                }
                            };
                            controller.camera.takePicture(new ShutterCallbackWrapper(controller, shutterCallback), new PictureCallbackWrapperAlt(controller, rawCallback), new PictureCallbackWrapper(controller, jpegCallback));
                        } catch (RuntimeException re) {
                            DBLogger.e(LOG_TAG, "Runtime Error Taking Picture -- " + re.toString());
                            Toast.makeText(this, R.string.msg_error_generic, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                case R.id.iv_copy:
                    DBLogger.d(LOG_TAG, "copy clicked");
                    copyTextToClipboard();
                    break;
            }
        } finally {
            v.post(new Runnable() {
                @Override
                public final void run() {
                    setInputBlocked(false);
                }
            });
        }
    }

    /**
     * Copies every line's translation, one per line and trimmed, to the clipboard. Nothing
     * happens, not even the toast, when there is no result yet. Analytics records whether the
     * copied text was empty.
     */
    private void copyTextToClipboard() {
        StringBuilder stb = new StringBuilder();
        if (ocrResult != null) {
            for (OCRRegion reg : ocrResult.getRegions()) {
                for (OCRLine line : reg.getLines()) {
                    stb.append(line.getTranslation());
                    stb.append("\n");
                }
            }

            SystemUtil.copyContentToClipboard(this, stb.toString().trim(), "");
            Toast.makeText(this, getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("CopyText", (stb.toString().trim().length() > 0) ? "Copy Success" : "Copy Failed");
            Analytics.logEvent("OCRCopy", paramMap);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GALLERY_KITKAT:
            case REQUEST_GALLERY:

                // A picked image is not processed here. It is marked pending, and the onResume
                // that follows runs resumeMode, which decodes it on the worker thread.
                if (resultCode == RESULT_OK) {

                    if (data == null) {
                        Toast.makeText(this, R.string.ocr_photo_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    imageUri = data.getData();

                    if (imageUri != null) {
                        pendingImage = true;
                        mode = MODE_CAPTURE;
                    }
                }
                break;

            case REQUEST_PICK_LANGUAGE_FROM:
            case REQUEST_PICK_LANGUAGE_TO:
                if (resultCode == RESULT_OK) {
                    // A pick equal to the current code, ignoring case, changes nothing; otherwise
                    // setLanguage applies it and accessibility focus returns to the changed label.
                    String lang = data.getStringExtra(SELECTED_LANG_CODE);
                    if (requestCode == REQUEST_PICK_LANGUAGE_FROM) {
                        if (!sourceLang.equalsIgnoreCase(lang)) {

                            setLanguage(true, lang);
                            fromLanguageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                        }
                    } else if (requestCode == REQUEST_PICK_LANGUAGE_TO) {

                        if (!targetLang.equalsIgnoreCase(lang)) {
                            setLanguage(false, lang);
                            toLanguageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera and shutter sound and drops the controller, so startCameraOrImage
        // opens a fresh one on resume. The preview view is removed and released too.
        if (cameraController != null) {
            CameraController c = cameraController;
            if (c.camera != null) {
                c.camera.release();
                c.camera = null;
            }
            if (c.shutterSound != null) {
                c.shutterSound.release();
                c.shutterSound = null;
            }
            cameraController = null;
        }

        if (cameraPreviewLayout != null) {
            cameraPreviewLayout.removeAllViews();
        }

        if (previewView != null) {
            previewView.release();
            previewView = null;
        }

        // Stops offline translation and sensor updates while the screen is not visible.
        cancelTranslation();
        TranslationManager.detach();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }


        // Only on a real exit are the packs released, a pack purge scheduled and queued worker
        // messages discarded.
        if (isFinishing()) {
            LanguagePackStore.releasePacks();

            LanguagePackManagerService.schedulePurge();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            overridePendingTransition(R.anim.no_change, R.anim.screen_move_out_down);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves just the request id, mode, flash state and image URI. onCreate restores them after
        // reading the intent, so they take precedence over it.
        outState.putString(STATE_OCR_ID, ocrId);
        outState.putInt(STATE_MODE, mode);
        outState.putBoolean(STATE_FLASH, flashOn);
        outState.putParcelable(STATE_CURRENT_URI, imageUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the fullscreen flags each time window focus changes.
        hideSystemUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DBLogger.d(LOG_TAG, "OCR enter");
        // Prepares packs for the current pair and schedules a purge on every start.
        LanguagePackStore.preparePacks(sourceLang, targetLang);
        LanguagePackManagerService.schedulePurge();

        // Registers the pack-status receiver once per start; onStop unregisters it and sets the
        // field back to null.
        if (statusReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);

            statusReceiver = new LanguagePackStatusReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);
        }
        LanguagePackManagerService.verifyLanguagePacks(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        // Languages and name maps must be loaded before the labels below are filled.
        targetLang = AppPrefs.getTargetLang(this);
        sourceLang = AppPrefs.getSourceLang(this);

        loadLanguages();
        setContentView(R.layout.activity_ocr);

        ocrButton = (ImageView) findViewById(R.id.iv_ocr);
        focusAreaView = (ImageView) findViewById(R.id.iv_focus_area);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.ocr_fragment_container);

        ocrButton.setOnClickListener(this);

        ocrButton.setContentDescription(getString(R.string.cd_ocr_capture));

        contentLayout = (FrameLayout) findViewById(R.id.fl_content);

        flashButton = (ImageView) findViewById(R.id.iv_flash);
        galleryButton = (ImageView) findViewById(R.id.iv_gallery);
        errorView = (TextView) findViewById(R.id.tv_error);
        overlayView = (TextView) findViewById(R.id.tv_overlay);
        copyButton = (ImageView) findViewById(R.id.iv_copy);
        copyButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_ocr);
        cameraPreviewLayout = (FrameLayout) findViewById(R.id.fl_camera_preview);
        gridView = (CameraGridView) findViewById(R.id.cgv_ocr_grid);
        fromLanguageView = (AutoResizeTextView) findViewById(R.id.txt_language_from);
        toLanguageView = (AutoResizeTextView) findViewById(R.id.txt_language_to);
        fromLanguageView.setOnClickListener(this);
        toLanguageView.setOnClickListener(this);
        toLanguageView.setText(translationLanguageNames.get(targetLang));
        toLanguageView.resizeText();
        toLanguageView.setContentDescription(getString(R.string.cd_pick_lang_action, getString(R.string.cd_pick_language_to), toLanguageView.getText().toString(), getString(R.string.cd_selected)));
        String sourceLangTxt = sourceLang.equalsIgnoreCase("DETECT_LANGUAGE") ? getString(R.string.detect_language) : translationLanguageNames.get(sourceLang);
        fromLanguageView.setText(sourceLangTxt);
        fromLanguageView.resizeText();
        fromLanguageView.setContentDescription(getString(R.string.cd_pick_lang_action, getString(R.string.cd_pick_language_from), fromLanguageView.getText().toString(), getString(R.string.cd_selected)));

        LinearLayout toLayout = (LinearLayout) findViewById(R.id.ll_to);
        toLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLanguagePicker(REQUEST_PICK_LANGUAGE_TO, "OCR_LANGS_TO", false);
            }
        });

        LinearLayout fromLayout = (LinearLayout) findViewById(R.id.ll_from);
        fromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLanguagePicker(REQUEST_PICK_LANGUAGE_FROM, "OCR_LANGS_FROM", true);
            }
        });
        ImageView iv_language_swap = (ImageView) findViewById(R.id.iv_language_swap);
        iv_language_swap.setImageResource(R.drawable.ic_main_languagearrow);

        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_light), PorterDuff.Mode.SRC_IN);
        // Result fragment registered under FRAGMENT_TAG, which every later lookup uses. The commit
        // is asynchronous, so lookups that run before it completes get null, and each one checks
        // for that.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ocr_fragment_container, OcrResultFragment.newInstance(), FRAGMENT_TAG);
        transaction.commit();
        // Seeds each recent-language list with the current code when it is empty.
        if (AppPrefs.getRecentLanguages(this, "OCR_LANGS_FROM").size() <= 0) {
            AppPrefs.saveSelectedLanguage(this, "OCR_LANGS_FROM", sourceLang);
        }
        if (AppPrefs.getRecentLanguages(this, "OCR_LANGS_TO").size() <= 0) {
            AppPrefs.saveSelectedLanguage(this, "OCR_LANGS_TO", targetLang);
        }
        Analytics.logEvent("OCREventEntered");


        Intent launchingIntent = getIntent();
        if (launchingIntent != null) {
            // A photo URI extra switches to photo-only mode; a failed read only logs and leaves
            // imageUri unset.
            if (launchingIntent.hasExtra(EXTRA_PHOTO_URI)) {
                photoOnly = true;
                try {
                    imageUri = (Uri) launchingIntent.getParcelableExtra(EXTRA_PHOTO_URI);
                } catch (Exception ex) {
                    DBLogger.e(LOG_TAG, "Unable to get EXTRA_PHOTO_URI: " + ex.getMessage());
                }

            }
        }

        Map<String, String> paramMap = new HashMap<String, String>();
        String hasCamera = "YES";
        if (photoOnly) {
            hasCamera = "NO";
        }
        paramMap.put("HasCamera", hasCamera);
        Analytics.logEvent("OCRStart", paramMap);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        mode = MODE_CAPTURE;
        setFocusDescription(getString(R.string.cd_ocr_capture));


        // Share intents are honoured only for a returning user who has agreed to the permissions.
        // Anyone else is sent to SplashActivity, and this activity finishes.
        if (AppPrefs.isReturningUser(this) && AppPrefs.isPermissionAgreed(this)) {
            ShareCompat.IntentReader internalCompat = ShareCompat.IntentReader.from(this);
            // A shared image stream becomes the pending image, in photo-only mode, flagged as
            // coming from a share.
            if (internalCompat.isShareIntent()) {
                Uri shareUri = internalCompat.getStream();
                if (shareUri != null) {
                    imageUri = shareUri;
                    pendingImage = true;
                    photoOnly = true;
                    fromShare = true;
                }
            }
        } else {
            finish();
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        // Saved state overrides the values set above. If it cannot be read, the fields fall back
        // to capture mode with no image, flash off and no request id.
        if (savedInstanceState != null) {
            try {
                imageUri = savedInstanceState.getParcelable(STATE_CURRENT_URI);
                mode = savedInstanceState.getInt(STATE_MODE);
                flashOn = savedInstanceState.getBoolean(STATE_FLASH);
                ocrId = savedInstanceState.getString(STATE_OCR_ID);
            } catch (Exception ex) {
                DBLogger.e(LOG_TAG, "Unable to parse savedInstanceState: " + ex.getMessage());
                imageUri = null;
                mode = MODE_CAPTURE;
                flashOn = false;
                ocrId = null;
            }
        }
    }

    /**
     * Starts the picker for one side, telling it which recent list to use and whether detect is
     * offered. The preview is released while the picker covers the screen.
     */
    private void openLanguagePicker(int requestCode, String listType, boolean showDetectLang) {
        Intent intent = new Intent(this, PickLanguageActivity.class);
        intent.putExtra(LANG_LIST_TYPE, listType);
        intent.putExtra(SHOW_DETECT_LANG, showDetectLang);
        intent.putExtra(EXTRA_REQUEST_IS_FROM_LANGUAGE, requestCode == REQUEST_PICK_LANGUAGE_FROM);
        startActivityForResult(intent, requestCode);
        if (previewView != null) {
            previewView.release();
        }
        overridePendingTransition(R.anim.screen_move_in_up, R.anim.no_change);
    }

    private void showErrorDialog(String errorCode) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Known error codes become a centred long toast that replaces any previous one. Other
        // codes get a non-cancellable ErrorDialogFragment that replaces any dialog already shown
        // under ERROR_TAG.
        if (UrlBuilder.errorCodes.contains(errorCode)) {

            if (toast != null) {
                toast.cancel();
            }
            paramMap.put("OCRParamTranslationError", errorCode);
            Analytics.logEvent("OCREventTranslationError", paramMap);
            toast = Toast.makeText(this, ErrorMessageMapper.getErrorMessageRes(errorCode), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {

            Analytics.logEvent("OCREventTranslationError");
            ErrorDialogFragment errorDialogFragment = (ErrorDialogFragment) getFragmentManager().findFragmentByTag(ERROR_TAG);
            if (errorDialogFragment != null) {
                getFragmentManager().beginTransaction().remove(errorDialogFragment).commit();
            }
            BaseOptionDialogFragment dialog = ErrorDialogFragment.createForError(errorCode, this);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), ERROR_TAG);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels offline translation and stops listening for pack status until the next onStart.
        cancelTranslation();

        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Quits the worker looper, which ends its thread and drops any messages still queued.
            handler.getLooper().quit();
        }
        super.onDestroy();
    }


    /**
     * Lays the content out full screen behind a stable system UI and hides the status bar.
     */
    private void hideSystemUi() {
        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Clears the fragment's results and resets the OCR button description; it does nothing if the
     * fragment is not attached yet.
     */
    private void clearOcrResults() {
        OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            return;
        }
        fragment.clearResults();
        ocrButton.setContentDescription(getString(R.string.cd_ocr_capture));
    }

    /**
     * Calls the fragment's resetAll, without touching the button description.
     */
    private void resetOcrFragment() {
        OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            return;
        }
        fragment.resetAll();
    }


    /**
     * Runs on the UI thread because it is also reached from flows not on the main thread. It hides
     * the flash, gallery and copy controls and the grid, shows the preview area and overlay text,
     * and resets the fragment with zoom syncing off.
     */
    private void showProcessing() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                flashButton.clearAnimation();
                galleryButton.clearAnimation();
                copyButton.clearAnimation();
                cameraPreviewLayout.setVisibility(View.VISIBLE);
                cameraPreviewLayout.setContentDescription(getString(R.string.cd_focus));

                ocrButton.setContentDescription(getString(R.string.cd_ocr_capture));
                gridView.setVisibility(View.INVISIBLE);
                flashButton.setVisibility(View.INVISIBLE);

                galleryButton.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                copyButton.setVisibility(View.INVISIBLE);

                OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment == null) {
                    return;
                }
                fragment.resetAll();
                fragment.syncZoom = false;
            }
        });
    }

    /**
     * Picks up the screen state after a resume, permission grant or return from the result.
     * Capture and processing both restart through startCameraOrImage, so interrupted processing
     * starts over. A finished overlay is reloaded from history, and any other mode leaves the
     * screen as it is.
     */
    private void resumeMode() {

        // Drops queued worker messages first, so an image or capture queued before the pause is
        // not processed alongside the new request.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        switch (mode) {
            case MODE_PROCESSING:
            case MODE_CAPTURE:
                startCameraOrImage();
                break;
            default:
                // A finished overlay needs a request id to look up its stored translation; without
                // a stored entry the camera or image flow starts over.
                if (mode == MODE_TRANSLATED_IMAGE && ocrId != null) {
                    OCRTranslation stored = TranslationHistoryStore.getOcrTranslation(this, ocrId);
                    if (stored != null) {
                        // When the result is still in memory the current views are kept and
                        // nothing is reloaded.
                        if (ocrResult == null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            final Bitmap bitmap = BitmapFactory.decodeFile(stored.getImagePath(), options);
                            // The stored JPEG was written after rotating by the negated photo
                            // orientation in TranslationCallback.onNext, and the result is shown
                            // with orientation 0.
                            stored.getOcrResult().setPhotoOrientation(0);

                            if (isStale(stored.getOcrResult().getOcrId())) {
                                return;
                            }
                            mode = MODE_TRANSLATED_IMAGE;
                            ocrButton.setContentDescription(getString(R.string.cd_ocr_return_to_take_picture));
                            final OCRResult res = stored.getOcrResult();
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    showBitmap(bitmap);
                                    OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                                    if (fragment == null) {
                                        return;
                                    }
                                    fragment.showResult(res, bitmap.getHeight(), bitmap.getWidth());
                                    setFocusDescription(getString(R.string.cd_hide_ocr_results));
                                }
                            });
                        }
                    } else {
                        startCameraOrImage();
                    }
                }
                break;
        }
    }

    /**
     * Starts a new request. A fresh ocrId makes all earlier work stale. Photo-only or pending
     * image posts the image to the worker; otherwise the camera is opened or its preview
     * restarted.
     */
    private void startCameraOrImage() {
        mode = MODE_CAPTURE;
        ocrId = AppUtils.randomUuid();
        if (photoOnly || pendingImage) {
            pendingImage = false;

            int what;
            // The message code tells the worker how the image arrived: 2 for a share, 0 otherwise.
            // Only the first image after a share is tagged as such.
            if (fromShare) {
                what = 2;
                fromShare = false;
            } else {
                what = 0;
            }

            flashButton.clearAnimation();
            galleryButton.clearAnimation();
            copyButton.clearAnimation();
            cameraPreviewLayout.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.INVISIBLE);

            flashButton.setVisibility(View.INVISIBLE);
            copyButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            overlayView.setVisibility(View.INVISIBLE);
            galleryButton.setVisibility(View.VISIBLE);
            OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null) {

                fragment.clearResults();
                fragment.syncZoom = false;
                errorView.setVisibility(View.INVISIBLE);
            }
            // With no URI the screen just shows the idle image controls. With one, the pair of
            // request id and URI goes to the worker, which decodes the image and calls
            // processImage.
            if (imageUri != null) {
                mode = MODE_PROCESSING;
                ocrButton.setContentDescription(getString(R.string.cd_ocr_capture));

                Pair<String, Uri> imageExtrasObj = new Pair<String, Uri>(ocrId, imageUri);
                resetOcrFragment();
                showProcessing();
                Message msg = handler.obtainMessage(what, 0, 0, imageExtrasObj);
                handler.sendMessage(msg);
            }
        } else {
            // The controller is opened for the current display rotation. If that fails the screen
            // closes with a message; otherwise a new preview view replaces any old one before the
            // preview starts.
            int defaultDisplayRotation = getWindowManager().getDefaultDisplay().getRotation();
            if (cameraController == null) {
                cameraController = CameraController.open(defaultDisplayRotation);
                if (cameraController == null) {
                    Toast.makeText(this, R.string.ocr_camera_failed, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    CameraController c = cameraController;
                    Context context = getApplicationContext();
                    previewView = new CameraPreviewView(context, c.camera, c.displayOrientation);
                    if (cameraPreviewLayout.getChildCount() > 0) {
                        cameraPreviewLayout.removeAllViews();
                    }
                    cameraPreviewLayout.addView(previewView);
                    cameraController.restartPreview();
                }
            } else {
                cameraController.restartPreview();
            }
            // The flash button is hidden when there is no camera or no flash; otherwise the saved
            // flash state is applied to the new camera.
            if (cameraController == null || !cameraController.flashSupported) {
                flashButton.setVisibility(View.INVISIBLE);
            } else {
                applyFlash();
            }

            // Hides any shown results and restores the flash button and grid, then resets the
            // fragment's zoom.
            runOnUiThread(new OCRActivity.ResultHideRunnable());
            OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null) {
                fragment.resetZoom();
                resetOcrFragment();
            }
        }
    }

    /**
     * Shows a decoded image in the result fragment and enters the waiting state. The preview,
     * grid, flash, copy, error and overlay views are hidden, and the progress bar is shown. Posted
     * to the UI thread because it is called from the worker and from translation callbacks.
     */
    private void showBitmap(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                flashButton.clearAnimation();
                galleryButton.clearAnimation();
                copyButton.clearAnimation();
                if (photoOnly) {
                    galleryButton.setVisibility(View.VISIBLE);
                } else {
                    galleryButton.setVisibility(View.INVISIBLE);
                }
                gridView.setVisibility(View.INVISIBLE);
                flashButton.setVisibility(View.INVISIBLE);

                copyButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                cameraPreviewLayout.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.INVISIBLE);
                OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment == null) {
                    return;
                }

                fragment.clearResults();
                fragment.showBitmap(bitmap);
                fragment.resetZoom();
                coordinatorLayout.setVisibility(View.VISIBLE);
                fragment.syncZoom = false;
            }
        });
    }

    /**
     * A request is stale when it no longer matches the current ocrId, or when no request is
     * current.
     */
    private boolean isStale(String requestId) {
        return ocrId == null || !ocrId.equals(requestId);
    }


    /**
     * Runs OCR on a decoded bitmap and hands the result to processResult. It runs on whichever
     * thread calls it, normally the worker. The rotation selects the engine's text orientation,
     * and source is only reported in analytics. It returns at once for a stale id and reports
     * failure for no model, no text or any exception.
     */
    private void processImage(Bitmap bitmap, int rotation, String id, int source) {
        if (isStale(id)) {
            return;
        }

        final byte BYTE_SWAP_LAST_2_BYTES = 3;
        final byte BYTE_SWAP_SECOND_BYTE = 2;
        final byte BYTE_SWAP_THIRD_BYTE = 1;
        final byte BYTE_SWAP_FIRST_BYTE = 0;

        // The activity owns currentBitmap. The previous one is recycled unless it is the same
        // object being processed again, as in setLanguage.
        if (currentBitmap != null && currentBitmap != bitmap) {
            currentBitmap.recycle();
        }
        currentBitmap = bitmap;
        showBitmap(bitmap);
        photoRotation = rotation;
        try {
            // Copies the raw pixels; the buffer holds rowBytes times height bytes.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(buffer);
            byte[] data = buffer.array();
            byte[] dataAlpha = new byte[data.length];

            // Reverse the byte order of every 4-byte pixel for the OCR engine.
            for (int i = 0; i < data.length; i = i + PIXEL_STRIDE) {
                // Example: bytes 10, 20, 30, 40 of one pixel become 40, 30, 20, 10.
                dataAlpha[i + BYTE_SWAP_FIRST_BYTE] = data[i + BYTE_SWAP_LAST_2_BYTES];
                dataAlpha[i + BYTE_SWAP_THIRD_BYTE] = data[i + BYTE_SWAP_SECOND_BYTE];
                dataAlpha[i + BYTE_SWAP_SECOND_BYTE] = data[i + BYTE_SWAP_THIRD_BYTE];
                dataAlpha[i + BYTE_SWAP_LAST_2_BYTES] = data[i + BYTE_SWAP_FIRST_BYTE];
            }


            // Without the model folder, OCR cannot run; the user gets a resource error, spoken by
            // accessibility as well.
            String modelPathFolder = ImageDimensions.getModelPath(getApplicationContext());

            if (modelPathFolder == null) {
                showTranslationFailure(id, R.string.ocr_resource_error, rotation);
                SystemUtil.accessibilityAnnouncement(this, getString(R.string.ocr_resource_error));
                return;
            }

            MsOcrEngine engine = new MsOcrEngine(modelPathFolder);
            Map<String, MsOcrLanguage> languageMap = OcrLanguageUtils.languageMap();
            // The engine language is looked up from the source code, and a code missing from the
            // map leaves it null.
            engine.language = languageMap.get(sourceLang);

            // Rotation 0, 90, 180 or 270 maps to text orientation Up, Right, Down or Left; any
            // other value leaves the engine default.
            switch (rotation) {
                case 270:
                    engine.textOrientation = MsOcrTextOrientation.MsOcrTextOrientationLeft;
                    break;
                case 180:
                    engine.textOrientation = MsOcrTextOrientation.MsOcrTextOrientationDown;
                    break;
                case 90:
                    engine.textOrientation = MsOcrTextOrientation.MsOcrTextOrientationRight;
                    break;
                case 0:
                    engine.textOrientation = MsOcrTextOrientation.MsOcrTextOrientationUp;
                    break;
            }
            ElapsedTimer timer = new ElapsedTimer();
            OCRResult result = null;
            // The engine result is copied into OCRResult, OCRRegion, OCRLine and OCRWord objects,
            // keeping each bounding box. Word confidence and vertical-line flags are copied too.
            MsOcrResults result2 = engine.recognizeImage(dataAlpha, bitmap.getWidth(), bitmap.getHeight());
            if (result2 != null) {
                result = new OCRResult(result2.getTextAngleDetected(), result2.getTextAngle());
                for (int i = 0, regionCount = result2.getRegionCount(); i < regionCount; i++) {
                    MsOcrRegion region = result2.getRegionWithIndex(i);
                    OCRRegion ocrRegion = new OCRRegion(region.getBoundingRectLeft(), region.getBoundingRectTop(), region.getBoundingRectWidth(), region.getBoundingRectHeight());

                    for (int j = 0; j < region.getLineCount(); j++) {
                        MsOcrLine line = region.getLineWithIndex(j);
                        OCRLine ocrLine = new OCRLine(line.getBoundingRectLeft(), line.getBoundingRectTop(), line.getBoundingRectWidth(), line.getBoundingRectHeight(), line.getIsVertical());

                        // Line text is the words joined with a space after each. Example: words
                        // "Hi" and "there" give "Hi there " with a trailing space.
                        StringBuilder builder = new StringBuilder();
                        for (int k = 0; k < line.getWordCount(); k++) {
                            MsOcrWord word = line.getWordWithIndex(k);
                            OCRWord ocrWord = new OCRWord(word.getBoundingRectLeft(), word.getBoundingRectTop(), word.getBoundingRectWidth(), word.getBoundingRectHeight(), word.getConfidence());
                            ocrWord.setText(word.getText());

                            // Each native word, line and region is disposed once its data has been
                            // copied.
                            word.dispose();
                            ocrLine.getWords().add(ocrWord);
                            builder.append(ocrWord.getText());
                            builder.append(" ");
                        }
                        line.dispose();
                        ocrLine.setText(builder.toString());
                        ocrRegion.getLines().add(ocrLine);

                    }

                    region.dispose();
                    result.getRegions().add(ocrRegion);
                }
            }

            // No regions counts as nothing detected. The engine is disposed, the failure is logged
            // and the user sees the nothing-detected message.
            if (result == null || result.getRegions() == null || result.getRegions().size() <= 0) {
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("Reason", "NoResults");
                paramMap.put("PhotoHeight", "" + bitmap.getHeight());
                paramMap.put("PhotoWidth", "" + bitmap.getWidth());
                paramMap.put("PhotoSource", String.valueOf(source));
                paramMap.put("Flash", flashOn ? "YES" : "NO");
                paramMap.put("LanguageFrom", sourceLang);
                paramMap.put("Orientation", String.valueOf(rotation));
                paramMap.put("elapsedMs", timer.getElapsedTime());
                Analytics.logEvent("OCRFailure", paramMap);
                engine.dispose();
                showTranslationFailure(id, R.string.ocr_nothing_detected, rotation);
                return;
            }

            result.setPhotoOrientation(rotation);
            // The detected engine language is turned back into an app language code; processResult
            // uses it for local packs and the detected label.
            result.setLangCode(OcrLanguageUtils.reverseLanguageMap().get(result2.getLanguage()));
            result.setOcrId(id);
            engine.dispose();

            // Published before translation so that copy and re-translation can use it.
            ocrResult = result;
            Map<String, String> paramMapnonNULL = new HashMap<String, String>();
            paramMapnonNULL.put("PhotoHeight", bitmap.getHeight() + "");
            paramMapnonNULL.put("PhotoWidth", bitmap.getWidth() + "");
            paramMapnonNULL.put("PhotoSource", String.valueOf(source));
            paramMapnonNULL.put("Flash", flashOn ? "YES" : "NO");
            paramMapnonNULL.put("LanguageFrom", sourceLang);
            paramMapnonNULL.put("LanguageOCR", result.getLangCode());
            paramMapnonNULL.put("LanguageTo", targetLang);
            paramMapnonNULL.put("Orientation", String.valueOf(rotation));
            paramMapnonNULL.put("RegionCount", result.getRegions().size() + "");
            paramMapnonNULL.put("VerticalLinesCount", String.valueOf(countVerticalLines(result)));
            paramMapnonNULL.put("elapsedMs", timer.getElapsedTime());
            ArrayList<String> wordList = result.getResultStrings();
            if (wordList == null) {
                paramMapnonNULL.put("WordCount", "0");
            } else {
                paramMapnonNULL.put("WordCount", wordList.size() + "");
            }
            Analytics.logEvent("OCRSuccess", paramMapnonNULL);
            processResult(bitmap, result);
            updateDetectedLanguage();

        } catch (Exception ex) {
            Map<String, String> paramMapexception1 = new HashMap<String, String>();
            paramMapexception1.put("Reason", "Exception");
            paramMapexception1.put("Exception", ex.getMessage());
            paramMapexception1.put("PhotoHeight", bitmap.getHeight() + "");
            paramMapexception1.put("PhotoWidth", bitmap.getWidth() + "");
            paramMapexception1.put("PhotoSource", String.valueOf(source));
            paramMapexception1.put("Orientation", String.valueOf(rotation));
            paramMapexception1.put("Flash", flashOn ? "YES" : "NO");
            Analytics.logEvent("OCRFailure", paramMapexception1);
            showTranslationFailure(id, R.string.ocr_nothing_detected, rotation);
        }
    }

    /**
     * Counts lines flagged vertical across all regions, for analytics only.
     */
    private static int countVerticalLines(OCRResult result) {
        int count = 0;
        for (OCRRegion region : result.getRegions()) {
            for (OCRLine line : region.getLines()) {
                if (line.isVertical()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Sends the recognized line texts for translation, with TranslationCallback receiving the
     * result. Online, the whole list goes to TranslationApi in one batch. Offline, local packs are
     * used when both languages are supported; otherwise the user gets a translation error and a
     * pack suggestion.
     */
    private void processResult(Bitmap bitmap, OCRResult result) {
        if (isStale(result.getOcrId())) {
            return;
        }

        // In detect mode the source pack is loaded for the language OCR detected, so offline
        // translation can use it.
        if (sourceLang.equals("DETECT_LANGUAGE")) {

            sourcePack = LanguagePackStore.getLocalPack(getApplicationContext(), result.getLangCode());
            targetPack = LanguagePackStore.getLocalPack(getApplicationContext(), targetLang);
            TranslationManager.setLanguagePacks(sourcePack, targetPack);
        }
        showBitmap(bitmap);
        // Stays translated-manually until TranslationCallback succeeds and sets translated-image.
        mode = MODE_TRANSLATED_MANUALLY;
        if (NetworkUtil.isConnected(this)) {
            if (!isStale(result.getOcrId())) {
                ArrayList<String> words = result.getResultStrings();
                String requestId = AppUtils.randomUuid();
                if (TranslatorUtils.isDebuggable(this) && words != null) {
                    int index = 0;
                    for (String word : words) {
                        index++;
                    }
                }
                // Detect mode sends an empty source code. Subscription and callbacks both run on
                // I/O threads, so TranslationCallback posts its UI work to the main thread.
                TranslationApi.translateBatch(requestId, words, sourceLang.equals("DETECT_LANGUAGE") ? "" : sourceLang, targetLang).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new TranslationCallback(result, bitmap));
            }
            // Online always stops here, even for a stale request; the offline check below runs
            // only without a connection.
            return;
        }

        // The offline check uses the detected language code, even when a source language was
        // picked explicitly.
        if (LanguageChecker.isLanguageSupported(result.getLangCode(), sourcePack) && LanguageChecker.isLanguageSupported(targetLang, targetPack)) {
            if (!isStale(result.getOcrId())) {
                ArrayList<String> words = result.getResultStrings();
                // Only one offline translation runs at a time; starting a new one unsubscribes the
                // previous.
                cancelTranslation();
                translationSubscription = TranslationManager
                        .translateOffline(result.getLangCode(), targetLang, sourcePack, targetPack, words)
                        .observeOn(Schedulers.io())
                        .subscribe(new TranslationCallback(result, bitmap));
            }

            ocrButton.setContentDescription(getString(R.string.cd_ocr_capture));
            return;
        }

        // showTranslationFailure below sets mode to translated-manually again for a current
        // request. The dialog offers a pack if one exists for the detected code and the target.
        mode = MODE_TRANSLATED_IMAGE;
        ocrButton.setContentDescription(getString(R.string.cd_ocr_return_to_take_picture));
        showTranslationFailure(result.getOcrId(), R.string.msg_error_translation, result.getPhotoOrientation());
        if (LanguagePackStore.isOfflinePackAvailable(this, new String[]{result.getLangCode(), targetLang})) {
            showErrorDialog("ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE_OCR");
        } else {
            showErrorDialog("ERROR_NO_INTERNET_WITH_SUGGESTION");
        }
    }

    /**
     * Shows an error for a request that is still current. It restores the capture controls, then
     * shows the message rotated to the given orientation, hides progress, resets the fragment and
     * logs the error. A stale request does nothing.
     */
    private void showTranslationFailure(String requestId, final int messageResource, final int orientation) {
        final String text = getString(messageResource);
        if (isStale(requestId)) {
            return;
        }
        mode = MODE_TRANSLATED_MANUALLY;
        // Both runnables are posted in order, so the hide step's restored flash and grid come
        // before the error text appears.
        runOnUiThread(new ResultHideRunnable());
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                overlayView.setVisibility(View.INVISIBLE);
                copyButton.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(text);
                progressBar.setVisibility(View.INVISIBLE);
                ocrButton.startAnimation(rotateAnimation(0, orientation));
                errorView.startAnimation(rotateAnimation(0, orientation));
                OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment == null) {
                    return;
                }
                fragment.resetAll();
            }
        });

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("OCRParamTranslationError", text);
        paramMap.put("RotationOrientation", String.valueOf(orientation));
        // Logs the message resource id in hexadecimal as well as its text.
        paramMap.put("param1", String.format("0x%X", messageResource));
        Analytics.logEvent("OCREventTranslationError", paramMap);
    }


    private void cancelTranslation() {
        if (translationSubscription != null && !translationSubscription.isUnsubscribed()) {
            translationSubscription.unsubscribe();
        }
    }

    /**
     * Called from the camera's JPEG callback. The current ocrId is copied into the task so the
     * worker can drop the capture if another request starts first.
     */
    private void queuePicture(byte[] data, int height, int width) {
        ImageTask task = new ImageTask();
        task.ocrId = ocrId;
        task.data = data;
        task.height = height;
        task.width = width;
        // The device orientation at capture time rides along as arg1; the worker passes it on as
        // the OCR text rotation.
        Message message = handler.obtainMessage(1, orientation, 0, task);
        handler.sendMessage(message);
    }


    /**
     * Posted to the UI thread to draw a translated result at the given bitmap height and width.
     */
    private final class ResultShowRunnable implements Runnable {

        private OcrResultFragment fragment;
        private OCRResult ocrResult;

        private int height;
        private int width;

        public ResultShowRunnable(OcrResultFragment fragment, OCRResult ocrResult, int height, int width) {
            this.fragment = fragment;
            this.ocrResult = ocrResult;
            this.height = height;
            this.width = width;
        }

        @Override
        public void run() {
            fragment.showResult(ocrResult, height, width);
        }
    }

    /**
     * Clears the result overlay and brings back the capture controls: flash button, grid, and the
     * OCR button's capture description. It hides the error text too, and does nothing if the
     * fragment is missing.
     */
    private final class ResultHideRunnable implements Runnable {
        @Override
        public void run() {
            OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                return;
            }
            fragment.resetAll();
            ocrButton.setContentDescription(getString(R.string.cd_ocr_capture));
            flashButton.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Camera capture queued for the worker: its request id, JPEG bytes and picture height and
     * width.
     */
    private final class ImageTask {
        String ocrId;
        byte[] data;
        int height;
        int width;
    }

    /**
     * Inner handler bound to the background looper created in onResume. Its messages call activity
     * methods such as processImage and showTranslationFailure on that worker thread.
     */
    final class UiHandler extends Handler {

        private WeakReference<Context> contextRef;

        public UiHandler(Looper looper, Context parent) {
            super(looper);
            // Only a weak reference to the application context is kept; if it has been cleared,
            // handleMessage drops all queued work.
            contextRef = new WeakReference<>(parent.getApplicationContext());
        }

        @Override
        public final void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            final byte BYTE_ARRAY_INITIAL_OFFSET = 0;
            // Codes 0 and 2 carry a pair of request id and URI from startCameraOrImage; code 1
            // carries an ImageTask from queuePicture.
            switch (msg.what) {
                case 0:
                case 2: {
                    Pair<String, Uri> param = (Pair<String, Uri>) msg.obj;
                    Analytics.logEvent(msg.what == 2 ? "OCRImageObtainedByShareIn" : "OCRImageSelectedFromPhotoGallery");
                    String requestId = param.first;
                    Uri picturePath = param.second;
                    try {
                        // The first decode reads only the bounds to pick the sample size; the
                        // second decodes the full image into a mutable ARGB_8888 bitmap. Each pass
                        // opens a new stream because a consumed stream cannot be rewound.
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = true;
                        InputStream is1 = getBaseContext().getContentResolver().openInputStream(picturePath);
                        BitmapFactory.decodeStream(is1, null, o);
                        is1.close();
                        final int scale = computeSampleSize(o.outHeight, o.outWidth);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = scale;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inMutable = true;
                        InputStream is2 = getBaseContext().getContentResolver().openInputStream(picturePath);
                        Bitmap bitmap1 = BitmapFactory.decodeStream(is2, null, options);
                        is2.close();
                        // A third stream is read for the EXIF orientation; -1 means none was
                        // found.
                        InputStream exifInputStream = getBaseContext().getContentResolver().openInputStream(picturePath);
                        int orientation = exifInputStream == null ? -1 : readExifRotation(exifInputStream);
                        exifInputStream.close();
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("PhotoHeight", bitmap1.getHeight() + "");
                        paramMap.put("PhotoWidth", bitmap1.getWidth() + "");
                        paramMap.put("Orientation", String.valueOf(orientation));
                        Analytics.logEvent("OCRLoadPicture", paramMap);
                        // An EXIF-rotated image is turned upright before OCR, so processImage
                        // always gets rotation 0 and source 1 here, for shares too.
                        if (orientation != 0 && orientation != -1) {
                            Bitmap upright = OcrLanguageUtils.rotateBitmap(bitmap1, orientation);
                            bitmap1.recycle();
                            processImage(upright, 0, requestId, 1);
                        } else {
                            processImage(bitmap1, 0, requestId, 1);
                        }
                    } catch (Exception ex) {
                        Map<String, String> paramMapexception = new HashMap<String, String>();
                        paramMapexception.put("Result", ex.getMessage());
                        Analytics.logEvent("LoadPictureFailed", paramMapexception);
                        // Any decode, stream or EXIF failure ends in the nothing-detected message
                        // for this request.
                        showTranslationFailure(requestId, R.string.ocr_nothing_detected, 0);

                    }
                    return;
                }
                case 1: {
                    ImageTask task = (ImageTask) msg.obj;
                    final int orientation = msg.arg1;
                    // A capture whose request was replaced while it waited is ignored.
                    if (isStale(task.ocrId)) {
                        return;
                    }
                    try {

                        // Sample size comes from the camera's picture height and width, so the
                        // decoded bitmap's larger side lands near MAX_WIDTH_HEIGHT.
                        final int scale = computeSampleSize(task.height, task.width);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = scale;
                        options.inMutable = true;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(task.data, BYTE_ARRAY_INITIAL_OFFSET, task.data.length, options);
                        Map<String, String> paramMapbyte = new HashMap<String, String>();
                        paramMapbyte.put("PhotoHeight", bitmap.getHeight() + "");
                        paramMapbyte.put("PhotoWidth", bitmap.getWidth() + "");
                        paramMapbyte.put("Flash", flashOn ? "YES" : "NO");

                        paramMapbyte.put("Orientation", String.valueOf(orientation));
                        Analytics.logEvent("OCRTakePicture", paramMapbyte);

                        // The captured frame is rotated by the controller's display orientation
                        // before OCR, and the raw bitmap is recycled.
                        final Bitmap adjustedBitmap = OcrLanguageUtils.rotateBitmap(bitmap, cameraController.displayOrientation);
                        bitmap.recycle();
                        // The held device orientation becomes the OCR rotation, and source 0 marks
                        // a camera capture.
                        processImage(adjustedBitmap, orientation, task.ocrId, 0);
                    } catch (Exception ex) {
                        Map<String, String> paramMapexception = new HashMap<String, String>();
                        paramMapexception.put("Result", ex.getMessage());
                        Analytics.logEvent("TakePictureFailed", paramMapexception);
                        showTranslationFailure(task.ocrId, R.string.ocr_nothing_detected, orientation);


                    }
                    return;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Receives translations from the online or offline path on an I/O thread. It merges them into
     * the result, saves a JPEG and history entry, and shows the overlay if the request is still
     * current. UI work is posted to the main thread.
     */
    private final class TranslationCallback implements Observer {

        private final OCRResult result;
        private final Bitmap bitmap;
        public TranslationCallback(OCRResult r, Bitmap b) {
            this.result = r;
            this.bitmap = b;
        }

        @Override
        public final void onError(Throwable throwable) {
            int messageRes = R.string.msg_error_translation;
            Throwable inner = TranslatorUtils.unwrapCompositeError(throwable);
            if (inner instanceof TimeoutException) {
                messageRes = R.string.ocr_translation_timeout;
            }
            showTranslationFailure(result.getOcrId(), messageRes, result.getPhotoOrientation());
        }

        @Override
        public final void onNext(Object o) {
            // The emitted item is the list of translated strings, in the order of the texts sent;
            // the result object maps them back onto its lines.
            List<String> translations = (List<String>) o;
            result.processTranslations(translations);
            result.setTranslatedLanguageCode(targetLang);

            FileOutputStream fos = null;
            final int BITMAP_COMPRESS_SIZE = 25;
            final int BITMAP_SCALED_COMPRESSED = 25;
            // Saving needs more than 2 × 5 × 1024 × 1024 = 10,485,760 bytes free in the app's
            // external downloads folder; otherwise only a no-storage toast is shown.
            final int REQUIRED_BYTES = 2 * 5 * 1024 * 1024;
            File imageFile = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), result.getOcrId() + ".jpg");
            boolean hasSpace = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getUsableSpace() > REQUIRED_BYTES;
            if (hasSpace) {
                try {

                    // The image is written as JPEG at quality 25, named by ocrId. It is decoded
                    // back and rotated by the negated photo orientation (90 becomes -90), then
                    // written again at quality 25 over the same file.
                    fos = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, BITMAP_COMPRESS_SIZE, fos);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = true;
                    Bitmap originalOrientation = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                    originalOrientation = OcrLanguageUtils.rotateBitmap(originalOrientation, result.getPhotoOrientation() * -1);
                    imageFile.delete();
                    fos = new FileOutputStream(imageFile);
                    originalOrientation.compress(Bitmap.CompressFormat.JPEG, BITMAP_SCALED_COMPRESSED, fos);
                    originalOrientation.recycle();

                    // The history entry links ocrId, the image path, both language codes, the
                    // current time and the full result. resumeMode loads it back by ocrId.
                    final OCRTranslation historyItem = new OCRTranslation(result.getOcrId(), imageFile.getAbsolutePath(), null, result.getLangCode(), result.getTranslatedLanguageCode());
                    historyItem.setLocationText(locationText);
                    historyItem.setSourceLanguage(result.getLangCode());
                    historyItem.setTranslatedLanguage(targetLang);
                    historyItem.setHistoryTimeStamp(System.currentTimeMillis());
                    historyItem.setOcrResult(result);
                    TranslationHistoryStore.saveOcrTranslation(getApplicationContext(), historyItem);
                    ocrResult = result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Map<String, String> paramMapstore = new HashMap<String, String>();
                    paramMapstore.put("OCRParamError", ex.getMessage());
                    Analytics.logEvent("OCREventError", paramMapstore);

                }
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Toast.makeText(OCRActivity.this, R.string.title_dialog_fragment_offline_no_storage, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Only the current request is drawn. The capture controls are reset first, then the
            // result is drawn at the bitmap size and the mode becomes translated-image.
            if (!isStale(result.getOcrId())) {
                final Bitmap scaledBitmap = bitmap;

                int mBitmapHeight = scaledBitmap.getHeight();
                int mBitmapWidth = scaledBitmap.getWidth();
                runOnUiThread(new ResultHideRunnable());

                OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment != null) {
                    // Accessibility reads the top image of the result and skips the bottom one.
                    fragment.topImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    fragment.bottomImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new ResultShowRunnable(fragment, result, mBitmapHeight, mBitmapWidth));
                    }
                    setFocusDescription(getString(R.string.cd_hide_ocr_results));
                    mode = MODE_TRANSLATED_IMAGE;
                    ocrButton.setContentDescription(getString(R.string.cd_ocr_return_to_take_picture));
                }
            }
            // Completion is announced even for a stale request.
            SystemUtil.accessibilityAnnouncement(OCRActivity.this, getString(R.string.cd_photo_translation_completed));

        }

        @Override
        public final void onCompleted() {
        }
    }

    // Power-of-two sample size that brings the larger side near MAX_WIDTH_HEIGHT; oversized images are never left at 1.
    private static int computeSampleSize(int h, int w) {
        final int SAMPLE_WITH_SCALE_FACTOR = 2;
        final double SCALE_RATIO = .5f;
        int scale = 1;
        // Oversized images get two raised to the rounded log2 of the larger side divided by 2000.
        // Example: 4000 px gives 4000/2000 = 2, so scale 2. 6000 px gives log2(3) ≈ 1.58, which
        // rounds to 2, so scale 4 and 1500 px. Sizes up to 2000 keep scale 1.
        if (h > MAX_WIDTH_HEIGHT || w > MAX_WIDTH_HEIGHT) {
            scale = (int) Math.pow(SAMPLE_WITH_SCALE_FACTOR, (int) Math.round(Math.log(MAX_WIDTH_HEIGHT / (double) Math.max(h, w)) / Math.log(SCALE_RATIO)));
            // Example: a 2100 px side gives log2(1.05) ≈ 0.07, which rounds to 0 and scale 1,
            // raised here to 2 for a 1050 px side.
            scale = (scale == 1) ? (scale + 1) : scale;
        }
        return scale;
    }

    /**
     * Listens, through the local broadcast manager, for status broadcasts from the pack manager
     * service while the screen is started.
     */
    private final class LanguagePackStatusReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService.EXTRA_KEY_ACTION")) {
                int service = intent.getIntExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService.EXTRA_KEY_ACTION", -1);

                // Action 1 carries the full status map. availablePacks is rebuilt from it with
                // every pack marked installed; a missing map leaves the set empty.
                if (service == 1) {
                    packStatuses = (HashMap<String, LanguagePackStore.LanguagePackStatus>) intent.getSerializableExtra("EXTRA_KEY_FULL_STATUS_MAP");
                    availablePacks.clear();

                    if (packStatuses != null) {
                        for (String key : packStatuses.keySet()) {
                            if (packStatuses.get(key).installed) {
                                availablePacks.add(key);
                            }
                        }
                    }

                    // Online, nothing else changes. Offline with detect chosen, the source falls
                    // back to "en", persisted and shown on the label.
                    final boolean isConnected = NetworkUtil.isConnected(OCRActivity.this);
                    if (isConnected) {

                        return;
                    }
                    // Language detection needs the online service.
                    if (sourceLang.equalsIgnoreCase("DETECT_LANGUAGE")) {

                        sourceLang = "en";
                        AppPrefs.setSourceLang(OCRActivity.this, sourceLang);
                        fromLanguageView.setText(translationLanguageNames.get(sourceLang));
                        fromLanguageView.resizeText();
                    }
                }
            }
        }
    }

    /**
     * On the UI thread, labels the source as "<name> detected". This happens only in detect mode
     * and only when ocrResult has a language code with a known name.
     */
    private void updateDetectedLanguage() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (!TextUtils.isEmpty(ocrResult.getLangCode())) {
                    String languageName = allLanguageNames.get(ocrResult.getLangCode());
                    if (languageName != null && sourceLang.equalsIgnoreCase("DETECT_LANGUAGE")) {
                        fromLanguageView.setText(languageName + " " + getString(R.string.detected));
                        fromLanguageView.resizeText();
                    }
                }
            }
        });
    }

    /**
     * Maps the EXIF orientation tag of the stream to degrees: 1 gives 0, 3 gives 180, 6 gives 90
     * and 8 gives 270. Mirrored values, a missing tag or an unreadable stream give -1, and the
     * caller then keeps the image unrotated.
     */
    private static int readExifRotation(InputStream exifInputStream) {

        final int ORIENTATION_PORTRAIT = 0;
        final int ORIENTATION_LANDSCAPE = 90;
        final int ORIENTATION_REVERSE_PORTRAIT = 180;
        final int ORIENTATION_REVERSE_LANDSCAPE = 270;
        final int IMAGE_EXIF_ROTATION_DEFAULT = -1;
        ExifInterface exifInterface;
        int imageExifRotation = IMAGE_EXIF_ROTATION_DEFAULT;
        int rotateSelector;
        try {
            exifInterface = new ExifInterface(exifInputStream);
        } catch (IOException ex) {
            return IMAGE_EXIF_ROTATION_DEFAULT;
        }
        rotateSelector = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, IMAGE_EXIF_ROTATION_DEFAULT);

        switch (rotateSelector) {
            case 1:
                imageExifRotation = ORIENTATION_PORTRAIT;
                break;

            case 3:
                imageExifRotation = ORIENTATION_REVERSE_PORTRAIT;
                break;

            case 6:
                imageExifRotation = ORIENTATION_LANDSCAPE;
                break;

            case 8:
                imageExifRotation = ORIENTATION_REVERSE_LANDSCAPE;
                break;

            default:
                break;
        }
        return imageExifRotation;
    }

    /**
     * Loads the name maps used by the labels. allLanguageNames falls back to an empty map so later
     * lookups return null rather than failing. translationLanguageNames comes straight from
     * CompactLanguageMaps and is sorted.
     */
    private void loadLanguages() {
        Map<String, String> all = new HashMap<String, String>();
        Map<String, MsOcrLanguage> ocrLanguages = OcrLanguageUtils.languageMap();
        allLanguageNames = CompactLanguageMaps.getAllLanguageNames(this);
        if (allLanguageNames == null) {
            allLanguageNames = new HashMap<String, String>();
        }
        for (String ocrLangCode : ocrLanguages.keySet()) {
            if (allLanguageNames.containsKey(ocrLangCode)) {
                all.put(ocrLangCode, allLanguageNames.get(ocrLangCode));
            }
        }
        all.put("DETECT_LANGUAGE", getString(R.string.detect_language));
        translationLanguageNames = CompactLanguageMaps.getTranslationLanguages(this);
        AppUtils.sortEntries(all);
        AppUtils.sortEntries(translationLanguageNames);
    }

    /**
     * Updates the flash icon on the UI thread every time. The camera is changed only when a
     * controller and camera exist and flash is supported.
     */
    private void applyFlash() {

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (flashOn) {
                    flashButton.setImageResource(R.drawable.ic_ocr_flash_on);
                } else {
                    flashButton.setImageResource(R.drawable.ic_ocr_flash_off);
                }
            }
        });

        if (cameraController == null) {
            return;
        }
        CameraController c = cameraController;
        // The camera parameters are rewritten, and the preview restarted, only when the flash mode
        // actually differs, which avoids a needless preview restart.
        boolean flashOn = this.flashOn;
        if (c.camera == null) {
            return;
        }
        if (c.flashSupported) {

            boolean hasChange = false;
            Camera.Parameters params = c.camera.getParameters();
            if (flashOn) {
                if (!params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    hasChange = true;
                }
            } else {
                if (!params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    hasChange = true;
                }
            }
            if (hasChange) {
                c.camera.setParameters(params);
                c.restartPreview();
            }
        }
    }

    /**
     * Keeps one pack dialog on screen by removing any dialog already under the shared tag before
     * showing the new one.
     */
    private void showPackDialog(OfflinePackDialog newFragment) {
        FragmentManager fm = getFragmentManager();
        Fragment dialog = fm.findFragmentByTag("TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
        if (dialog != null) {
            fm.beginTransaction().remove(dialog).commit();
        }

        newFragment.show(fm, "TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
    }


    /**
     * Rotates a view about its centre over 300 ms and holds the end angle. The view's own rotation
     * property is left unchanged.
     */
    private static RotateAnimation rotateAnimation(int fromDegrees, int toDegrees) {
        RotateAnimation ra = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(300);
        ra.setFillAfter(true);
        return ra;
    }


    /**
     * Only a granted camera permission from the OCR button acts here: it switches to capture mode
     * and restarts through resumeMode.
     */
    @Override
    public final void onPermissionResult(int requestCode, boolean explainPermissionClicked, boolean isGranted) {
        if (requestCode == CAMERA_PERMISSION_REQUEST && isGranted) {
            mode = MODE_CAPTURE;
            ocrButton.setContentDescription(getString(R.string.cd_ocr_capture));
            resumeMode();
        }
    }

    /**
     * Sets the content description of the fragment's top image view, if the fragment and view
     * exist.
     */
    private void setFocusDescription(String focusSource) {
        OcrResultFragment fragment = (OcrResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && fragment.topImageView != null) {
            fragment.topImageView.setContentDescription(focusSource);
        }

    }
}
