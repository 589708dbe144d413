/*
 * Robolectric tests that drive the real launch path. Setup starts OfflineSystem and aims the app's
 * server override at what StandInServers.start() returns. launch() resolves the launcher activity
 * from the package manager, and follow() runs the main looper and builds whatever activity the
 * previous one started. One test checks the plain path to LandingActivity; two set a Huawei build
 * and check the agreement modal's agree and close buttons.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.OfflineSystem;

import stubserver.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start as the manifest names it: its content providers (WorkManager's start-up), the
 * launcher activity, then the landing hub. Run alone
 * (see README) it prints the screen it reached and saves a screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private Application app;

    /**
     * Runs before each test, so every launch sees OfflineSystem started and the server override
     * set.
     */
    @Before
    public void pointAtStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OfflineSystem.start();
        AppPrefs.setServerOverride(app, StandInServers.start());
    }

    /**
     * Resolves the launcher component by class name instead of naming the splash directly, so the
     * test follows the manifest; setup() takes the activity through create, start and resume until
     * it is visible.
     */
    private ActivityController<? extends Activity> launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup();
    }

    /**
     * Idles the main looper first so that posted work runs before the next started intent is read;
     * from must have started an activity, or next is null.
     */
    private Activity follow(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startReachesLanding() throws Exception {
        // Plain start: the splash hands over to landing, finishes itself and records the agreement
        // without showing the modal.
        Activity splash = launch().get();
        Activity reached = follow(splash);
        assertEquals(LandingActivity.class, reached.getClass());
        assertTrue(splash.isFinishing());
        assertTrue(AppPrefs.isPermissionAgreed(app));
        report(reached);
    }

    @Test
    public void huaweiDeviceShowsTheAgreementFirst() throws Exception {
        // Only the brand is set here, while the next test sets only the manufacturer, in mixed
        // case; the tests expect either one to bring up the modal.
        ShadowBuild.setBrand("HUAWEI");
        Activity splash = launch().get();
        // Advances the looper clock by 1.5 s so that work the splash posts within that delay has
        // run; the modal and logo must then show, with no activity started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.modal_area).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.huawei_logo).getVisibility());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btn_modal_agree).performClick();
        assertEquals(LandingActivity.class, follow(splash).getClass());
        assertTrue(AppPrefs.isPermissionAgreed(app));
    }

    @Test
    public void huaweiCloseLeavesWithoutAgreeing() throws Exception {
        ShadowBuild.setManufacturer("Huawei");
        Activity splash = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Closing must finish the splash with nothing started and leave the agreement flag unset.
        splash.findViewById(R.id.btn_modal_close).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(!AppPrefs.isPermissionAgreed(app));
    }

    private static void report(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Reached " + activity.getClass().getName() + texts);
        // Measures and lays out the decor view at exactly 480x800 so it can be drawn off-screen;
        // the NATIVE graphics mode lets the bitmap hold real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; otherwise FileOutputStream throws and the test
        // fails after its assertions have passed.
        File out = new File("target", "start-screen.png");
        FileOutputStream stream = new FileOutputStream(out);
        // finally closes the stream even if compress throws; PNG is lossless, so the quality of
        // 100 has no effect.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Depth-first walk that skips a hidden view together with its whole subtree, so no text
        // inside a GONE or INVISIBLE container is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
