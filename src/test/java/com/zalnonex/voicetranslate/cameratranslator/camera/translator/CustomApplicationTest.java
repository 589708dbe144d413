/*
 * Boots the app under Robolectric and checks in one pass that the application is a
 * CustomApplication with ImageLoader initialised, that DBLogger keeps the two entries written
 * here, and that ViewLogActivity renders them with a crash count of zero.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ViewLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    @Test
    public void applicationBootsWithImageLoaderAndLogDatabase() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof CustomApplication);
        assertTrue(ImageLoader.getInstance().isInited());

        DBLogger.d("StartTest", "first line");
        DBLogger.e("StartTest", "second line");
        // Exactly two entries are expected, so nothing else may write through DBLogger while the
        // application starts.
        assertEquals(2, DBLogger.getLogCount());
        // Asks for one entry joined by "|"; the greedy pattern drops everything up to the last ":
        // " and the separator is then removed, so "E/StartTest: second line|" becomes "second
        // line".
        assertEquals("second line", DBLogger.getLogs("|", 1).replaceAll(".*: ", "").replace("|", ""));

        ViewLogActivity logViewer = Robolectric.buildActivity(ViewLogActivity.class).setup().get();
        // The log screen shows its whole text in the single text1 view, so both lines and the
        // crash count are read from that one string.
        String shown = ((TextView) logViewer.findViewById(R.id.text1)).getText().toString();
        assertTrue(shown, shown.contains("crashCount: 0"));
        assertTrue(shown, shown.contains("D/StartTest: first line") && shown.contains("E/StartTest: second line"));
    }
}
