/*
 * Checks picture translation through OCRActivity for three sources: a camera shot, a gallery pick
 * and an image shared from another app. setUp resets the WorkManager and startup singletons and
 * installs the startup provider again, then points the app at the StandInServers URL and sets the
 * languages. picture draws text into a PNG in the cache directory, and PictureCamera returns those
 * bytes when a shot is taken. waitForResult polls until the result overlay or the error view
 * shows, and pressCamera with next walks from the hub to the screen each test needs.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.HistoryActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.HistoryTest;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StandInServers;

/** Camera, gallery and shared-image translation: Tesseract reads the picture, the stand-in translates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRActivityTest {
    /**
     * Set in setUp from the Robolectric application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The system installs the app's providers (WorkManager's start) at launch; Robolectric does not.
        for (Field field : new Field[]{WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance"), AppInitializer.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Translations go to the server started here, and the permission-agreed flag is set so
        // that its prompt does not appear.
        AppPrefs.setServerOverride(app, StandInServers.start());
        AppPrefs.setPermissionAgreed(app);
        AppPrefs.setSourceLang(app, "en");
        AppPrefs.setTargetLang(app, "es");
    }

    /** A PNG with the text drawn large, black on white; no text makes a blank picture. */
    private Uri picture(String text) throws Exception {
        // A 900×300 white canvas with 90 px text drawn at x 40, baseline 180, big enough for the
        // text reader. Each call overwrites the same picture.png.
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(90);
        canvas.drawText(text, 40, 180, paint);
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The lines the result overlay shows, once the screen shows them or an error. */
    private String waitForResult(OCRActivity activity) throws InterruptedException {
        // The overlay is inside the fragment tagged TAG_OCR_FRAGMENT, which the activity must
        // already have added.
        OcrResultFragment fragment = (OcrResultFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_OCR_FRAGMENT");
        // Polls up to 600 times with a 50 ms sleep, about 30 seconds, running the main looper each
        // time.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup overlay = fragment.overlayLayout;
            // Returns on the first overlay line or on a visible error; with only an error the
            // result is the empty string.
            if (overlay.getChildCount() > 0 || activity.errorView.getVisibility() == android.view.View.VISIBLE) {
                StringBuilder lines = new StringBuilder();
                for (int c = 0; c < overlay.getChildCount(); c++) {
                    lines.append(((TextView) overlay.getChildAt(c)).getText()).append('\n');
                }
                // Joins each overlay line with a newline; trim drops the last one, so a single
                // line "hola amigo" comes back as is.
                return lines.toString().trim();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result shown");
    }

    private OCRActivity share(Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        // Checks that the manifest routes an ACTION_SEND of image/png to OCRActivity before the
        // activity is built from that intent.
        assertEquals(OCRActivity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        return Robolectric.buildActivity(OCRActivity.class, share).setup().get();
    }

    /** The camera stands in with a picture of its own: it hands the drawn text to the capture callback. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static, so a test sets it before the activity opens the camera. It is used only by tests
         * that install this shadow through Config.
         */
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter and raw callbacks pass through; the JPEG callback receives the drawn
            // picture instead of the camera's own data.
            super.takePicture(shutter, raw, (data, camera) -> jpeg.onPictureTaken(picture, camera));
        }
    }

    /** The hub's CAMERA button; a first request shows the rationale, whose OK asks the system, which answers with the result. */
    private LandingActivity pressCamera(int result) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera with id 0 so that the camera screen can open one.
        ShadowCamera.addCameraInfo(0, back);
        LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
        landing.findViewById(R.id.btn_landing_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment rationale = (DialogFragment) landing.getFragmentManager().findFragmentByTag("TAG_PERMISSION_RATIONALE_DIALOG_FRAGMENT");
        // The rationale may not appear, for example when camera permission was already granted;
        // then no request is answered.
        if (rationale != null) {
            ((AlertDialog) rationale.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(landing).getLastRequestedPermission();
            if (result == PackageManager.PERMISSION_GRANTED) {
                // The grant is recorded before the result is delivered, so later permission checks
                // agree with it.
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            // Delivers the chosen result for the single requested permission.
            landing.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        }
        return landing;
    }

    /**
     * Takes the next started activity, asserts that it targets the expected class, and builds that
     * class from the intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    @Config(shadows = PictureCamera.class)
    public void cameraPictureFromLandingIsTranslatedAndKeptInHistory() throws Exception {
        PictureCamera.picture = Files.readAllBytes(Paths.get(picture("hello friend").getPath()));
        LandingActivity landing = pressCamera(PackageManager.PERMISSION_GRANTED);
        OCRActivity activity = next(landing, OCRActivity.class);
        // The camera screen must have opened a camera and put one preview view into its layout.
        assertTrue(activity.cameraController.camera != null && activity.cameraPreviewLayout.getChildCount() == 1);
        activity.ocrButton.performClick();
        // "hello friend" is read from the picture and translated into Spanish.
        assertEquals("hola amigo", waitForResult(activity));

        landing.findViewById(R.id.btn_landing_history).performClick();
        HistoryActivity history = next(landing, HistoryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the first row of the first history tab, which holds the picture translation just
        // made.
        HistoryTest.list(HistoryTest.tab(history, 0)).getChildAt(0).findViewById(R.id.rl_contents).performClick();
        OCRDetailActivity detail = next(history, OCRDetailActivity.class);
        // The detail screen shows the read text, then a space and a newline, then the translation.
        assertEquals("hello friend \nhola amigo", ((TextView) detail.findViewById(R.id.tv_ocr_text)).getText().toString());
    }

    @Test
    public void refusedCameraPermissionKeepsTheHub() {
        LandingActivity landing = pressCamera(PackageManager.PERMISSION_DENIED);
        // The first started activity is the system permission request; after it, nothing else was
        // started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(landing).getNextStartedActivity().getAction());
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertEquals(landing.getString(R.string.msg_error_ocr_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void russianGalleryPictureIsReadAndTranslated() throws Exception {
        // Camera permission is granted up front, so pressCamera may find no rationale to answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppPrefs.setSourceLang(app, "ru");
        AppPrefs.setTargetLang(app, "en");
        LandingActivity landing = pressCamera(PackageManager.PERMISSION_GRANTED);
        ActivityController<OCRActivity> controller = Robolectric.buildActivity(OCRActivity.class, shadowOf(landing).getNextStartedActivity()).setup();
        OCRActivity activity = controller.get();
        activity.galleryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Pausing before the result and resuming after it follows the lifecycle of coming back
        // from the picker.
        controller.pause();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("спасибо друг")));
        controller.resume();

        assertEquals("thank you friend", waitForResult(activity));
    }

    @Test
    public void sharedPictureWithoutTextSaysNothingFound() throws Exception {
        OCRActivity activity = share(picture(""));
        // A blank picture yields no overlay lines and shows the nothing-detected error.
        assertEquals("", waitForResult(activity));
        assertEquals(app.getString(R.string.ocr_nothing_detected), activity.errorView.getText().toString());
    }

    @Test
    public void newTargetLanguageTranslatesTheReadTextAgain() throws Exception {
        AppPrefs.setSourceLang(app, "DETECT_LANGUAGE");
        // With detection as the source, the language list must be fetched first; the call reports
        // success with true.
        assertTrue(TranslatorUtils.fetchLanguages(app, false));
        OCRActivity activity = share(picture("thank you"));
        assertEquals("gracias", waitForResult(activity));
        // The source label ends with the "detected" suffix once the language has been detected.
        assertTrue(activity.fromLanguageView.getText().toString().endsWith(app.getString(R.string.detected)));

        // Delivers a language-picker result that selects "fr" as the new target.
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("SELECTED_LANG_CODE", "fr"));
        String french = "";
        // waitForResult can still return the earlier "gracias", so it is polled up to 100 times
        // until "merci" appears.
        for (int i = 0; i < 100 && !french.equals("merci"); i++) {
            french = waitForResult(activity);
            Thread.sleep(50);
        }
        assertEquals("merci", french);
        // The new target language is also saved to the preferences.
        assertEquals("fr", AppPrefs.getTargetLang(app));
    }
}
