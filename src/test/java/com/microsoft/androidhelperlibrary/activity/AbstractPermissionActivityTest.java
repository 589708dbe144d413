/*
 * Tests, under Robolectric, the permission flow of AbstractPermissionActivity through a small host
 * subclass that records each onPermissionResult call as "code:cancelled:success". A request with a
 * rationale first shows a dialog fragment found by tag; a system request is recorded only after
 * its positive button is clicked, and the reply passed to onRequestPermissionsResult reaches the
 * host. A denial when the rationale should be shown brings the dialog back after a pause and
 * resume, and an already granted permission is answered at once. Each step idles the main looper
 * so posted fragment and dialog work runs before the next lookup.
 */
package com.microsoft.androidhelperlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractPermissionActivityTest {

    /**
     * The concrete subclass the tests drive; results keeps the calls in order, so its toString
     * reads like "[7:false:true]".
     */
    public static class HostActivity extends AbstractPermissionActivity {
        final List<String> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the activity and its
            // AppCompat dialogs are built.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPermissionResult(int requestCode, boolean cancelled, boolean success) {
            results.add(requestCode + ":" + cancelled + ":" + success);
        }
    }

    @Test
    public void rationaleComesFirstThenTheRequestAndItsResult() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The request code 7 comes back as the first field of the recorded result.
        activity.createBuilder(7).addPermission(Manifest.permission.CAMERA, "to read signs").request();
        idleMainLooper();

        DialogFragment rationale = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("TAG_PERMISSION_RATIONALE_DIALOG_FRAGMENT");
        // Until the rationale is confirmed, nothing is reported and no system request has been
        // made.
        assertEquals(0, activity.results.size());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) rationale.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();

        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Stands in for the system's reply; granted gives cancelled false and success true.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[7:false:true]", activity.results.toString());
    }

    @Test
    public void aDeniedPermissionWhoseRationaleWasShownShowsItAgainBeforeTheResult() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        activity.createBuilder(7).addPermission(Manifest.permission.CAMERA, "to read signs").request();
        idleMainLooper();
        DialogFragment rationale = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("TAG_PERMISSION_RATIONALE_DIALOG_FRAGMENT");
        ((AlertDialog) rationale.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();

        // This must be set before the denial is delivered so that the denial is treated as one
        // whose rationale should be shown again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // In this test the rationale dialog is found again only after a pause and resume cycle.
        controller.pause().resume();
        idleMainLooper();
        // The denial alone reports nothing while the rationale is pending.
        assertEquals(0, activity.results.size());
        rationale = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("TAG_PERMISSION_RATIONALE_DIALOG_FRAGMENT");
        ((AlertDialog) rationale.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        // Confirming the second rationale ends the flow with success false and cancelled false.
        assertEquals("[7:false:false]", activity.results.toString());
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // Granted on the application shadow before the request, so the request needs no dialog.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().createBuilder(3).addPermission(Manifest.permission.CAMERA, "to read signs").request();
        // Recorded synchronously, with no looper idling.
        assertEquals("[3:false:true]", controller.get().results.toString());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }
}
