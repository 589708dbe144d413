/*
 * A fragment base that asks for runtime permissions and reports one combined yes or no per request
 * code to onPermissionResult. A subclass calls createBuilder, adds permissions and calls request.
 * Only the permissions not yet granted go to the system dialog, and the answer comes back through
 * onRequestPermissionsResult.
 */
package com.microsoft.androidhelperlibrary.fragment;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that asks for runtime permissions and hears the answer in onPermissionResult.
 */
public abstract class AbstractPermissionFragment extends Fragment {

    /** Called with whether every permission of the request is granted. */
    protected void onPermissionResult(int requestCode, boolean permissionGranted) {
    }

    /**
     * The builder's constructor is private, so this is the only way to make one, and each builder
     * carries its own request code.
     */
    protected final PermissionRequestBuilder createBuilder(int requestCode) {
        return new PermissionRequestBuilder(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as not granted. For example, results {GRANTED, DENIED} fold
        // to true and then false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        onPermissionResult(requestCode, granted);
    }

    /**
     * The class is an inner class, so request can call this fragment's getActivity,
     * requestPermissions and onPermissionResult.
     */
    public final class PermissionRequestBuilder {
        private final int requestCode;
        private final List<String> permissions = new ArrayList<>();

        private PermissionRequestBuilder(int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * Duplicates are not removed, and the same string is checked and may be requested twice.
         */
        public PermissionRequestBuilder addPermission(String permission) {
            permissions.add(permission);
            return this;
        }

        /** Asks for the permissions not granted yet; with none missing the answer comes at once. */
        public void request() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                // getActivity must be non-null here, so the fragment has to be attached when
                // request runs.
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                // When nothing is missing, including a builder with no permissions, the result is
                // reported at once with no system dialog.
                onPermissionResult(requestCode, true);
            } else {
                requestPermissions(missing.toArray(new String[0]), requestCode);
            }
        }
    }
}
