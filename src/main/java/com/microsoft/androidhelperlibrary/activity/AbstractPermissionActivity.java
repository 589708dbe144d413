package com.microsoft.androidhelperlibrary.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.microsoft.androidhelperlibrary.fragment.RationaleDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPermissionActivity extends BaseActivity implements RationaleDialogFragment.RationaleListener {

    private static final String TAG = AbstractPermissionActivity.class.getSimpleName();
    private SparseArray<List<PermissionWrapper>> pendingPermissions;
    private RationaleDialogFragment rationaleFragment;

    @Override
    public void onResume() {
        super.onResume();

        if (rationaleFragment != null) {
            rationaleFragment.show(
                    getFragmentManager(),
                    "TAG_PERMISSION_RATIONALE_DIALOG_FRAGMENT");
            rationaleFragment = null;
        }
    }

    /**
     * Callback from permission requests that returns immediately if an unhandled requestCode is encountered
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Do not handle Permissions if it wasn't initiated from AbstractPermissionActivity
        if (pendingPermissions == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        List<PermissionWrapper> permissionWrappers = pendingPermissions.get(requestCode);
        pendingPermissions.remove(requestCode);

        if (permissionWrappers == null) {
            // Let the superclass handle request codes that were not started here
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Build permission status map
        Map<String, Integer> permissionStatus = new HashMap<>(Math.round(permissions.length / .75f));
        for (int i = 0; i < permissions.length; i++) {
            permissionStatus.put(permissions[i], grantResults[i]);
        }
        // Iterate through initial permission check and determine status of users permission list
        ArrayList<CharSequence> pendingRationales = new ArrayList<>(permissionWrappers.size());
        boolean success = true;
        for (int i = 0; i < permissionWrappers.size(); ++i) {
            PermissionWrapper permissionWrapper = permissionWrappers.get(i);
            Integer status = permissionStatus.get(permissionWrapper.permission);

            if (status == null) {
                success = false;
                continue;
            }

            if (!(status == PackageManager.PERMISSION_GRANTED)) {
                // permission not granted
                if (permissionWrapper.required) {
                    success = false;
                }
                // Only add the rationale if one was given, if it was shown before and
                // Android deems it necessary to explain to the user
                if (
                        !TextUtils.isEmpty(permissionWrapper.rationale)
                                && permissionWrapper.rationaleShown
                                && ActivityCompat.shouldShowRequestPermissionRationale(this, permissionWrapper.permission)) {
                    if (!TextUtils.isEmpty(permissionWrapper.rationale)) {
                        pendingRationales.add(permissionWrapper.rationale);
                    }
                }
            }
        }
        // Display any pending rationale dialogs
        if (pendingRationales.size() > 0) {
            rationaleFragment = RationaleDialogFragment.newInstance(requestCode, pendingRationales, true, success);
        } else {
            onPermissionResult(requestCode, false, success);
        }
    }

    @Override
    public final void onRationaleAction(String action, int requestCode) {
        switch (action) {
            case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.PermissionRationaleDialogFragment.ACTION_ACK":
                onPermissionResult(requestCode, false, false);
                break;

            case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.PermissionRationaleDialogFragment.ACTION_CONTINUE":
                onPermissionResult(requestCode, false, true);
                break;

            case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.PermissionRationaleDialogFragment.ACTION_SHOW_REQUEST":
                requestPendingPermissions(requestCode);
                break;

            case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.PermissionRationaleDialogFragment.ACTION_CANCEL":
                onPermissionResult(requestCode, true, false);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPendingPermissions(int requestCode) {
        if (pendingPermissions == null) {
            return;
        }

        List<PermissionWrapper> permissionWrappers = pendingPermissions.get(requestCode);

        if (permissionWrappers == null) {
            return;
        }

        List<String> permissions = new ArrayList<>(permissionWrappers.size());
        for (PermissionWrapper permissionWrapper : permissionWrappers) {
            permissions.add(permissionWrapper.permission);
        }

        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), requestCode);
    }


    public void onPermissionResult(int requestCode, boolean cancelled, boolean success) {
        // Do nothing. Implementation left to subclass to override
    }

    /**
     * Create relevant permissions grant request
     *
     * @param requestCode integer request code to keep track of this request
     * @return PermissionRequestBuilder
     */
    protected final PermissionRequestBuilder createBuilder(int requestCode) {
        return new PermissionRequestBuilder(requestCode);
    }

    /**
     * Builder for a permission request
     */
    public final class PermissionRequestBuilder {
        private int requestCode = -1;
        private List<PermissionWrapper> permissions = new ArrayList<>();

        private PermissionRequestBuilder(int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * Add Permission to request if it has not already been granted. May prompt the user with a rationale.
         *
         * @param permission the permission to request as described at {@link android.Manifest.permission}
         *
         * @param rationale      a rationale to show to the user if this entry is not already granted and a rationale
         *                       is needed for this request.
         * @return the builder
         */
        public PermissionRequestBuilder addPermission(String permission, CharSequence rationale) {
            permissions.add(new PermissionWrapper(permission, rationale, true));
            return this;
        }

        /**
         * Add a permission to request if not already granted. The permission will not prompt the user.
         *
         * @param permission the permission to request as described at {@link android.Manifest.permission}
         * @return the builder
         */
        public PermissionRequestBuilder addPermission(String permission) {
            permissions.add(new PermissionWrapper(permission));
            return this;
        }

        /**
         * Execute the built permissions request
         */
        public void request() {
            if (requestCode == -1) {
                return;
            }
            if (permissions.size() == 0) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (pendingPermissions == null) {
                    pendingPermissions = new SparseArray<>();
                }

                List<PermissionWrapper> required = new ArrayList<>(permissions.size());
                List<PermissionWrapper> optional = new ArrayList<>(permissions.size());

                List<PermissionWrapper> pending = new ArrayList<>(permissions.size());

                ArrayList<CharSequence> rationales = new ArrayList<>(permissions.size());

                for (int i = 0; i < permissions.size(); ++i) {
                    PermissionWrapper permission = permissions.get(i);

                    if (ContextCompat.checkSelfPermission(AbstractPermissionActivity.this, permission.permission)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (permission.required) {
                            required.add(permission);
                        } else {
                            optional.add(permission);
                        }

                        if (!TextUtils.isEmpty(permission.rationale) && !permission.rationaleShown) {
                            boolean rationaleNeeded;
                            String rationaleKey = permission.permission + permission.rationale;

                            if (permission.persistDenial) {
                                rationaleNeeded =
                                        !PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                                .getBoolean(rationaleKey, false);
                            } else {
                                rationaleNeeded = false;
                            }

                            // Also show it when Android deems a rationale necessary
                            rationaleNeeded = rationaleNeeded
                                    || ActivityCompat.shouldShowRequestPermissionRationale(AbstractPermissionActivity.this,
                                    permission.permission);

                            if (rationaleNeeded) {
                                // Update shared preferences immediately
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putBoolean(rationaleKey, true).apply();
                            }
                            if (rationaleNeeded) {
                                rationales.add(permission.rationale);
                                permission.rationaleShown = true;
                            }
                        }
                    }
                }

                pending.addAll(required);
                pending.addAll(optional);

                if (pending.size() > 0) {
                    pendingPermissions.put(requestCode, pending);

                    // Only show the dialog if a rationale was given
                    if (rationales.size() != 0) {
                        RationaleDialogFragment rationaleFragment =
                                RationaleDialogFragment.newInstance(requestCode, rationales, false, false);
                        // Change cancelable condition
                        rationaleFragment.setCancelable(true);
                        rationaleFragment.show(
                                getFragmentManager(),
                                "TAG_PERMISSION_RATIONALE_DIALOG_FRAGMENT");
                    } else {
                        requestPendingPermissions(requestCode);
                    }
                    return;
                }
            }

            // At this point, success is true if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            // or all required permissions were already granted before
            onPermissionResult(requestCode, false, true);
        }
    }

    /**
     * Wrapper class for permission requests that may require a rationale dialog for the user to acknowledge
     */
    private static class PermissionWrapper implements Parcelable {
        /**
         * android.Manifest.permission
         */
        String permission;

        /**
         * Whether or not the permission is required for this operation to succeed.
         */
        boolean required;

        /**
         * A rationale to show to the user when the system determines this permission is not granted and it would be useful
         * to explain why the permission is needed
         */
        CharSequence rationale;

        /**
         * Have we shown the rationale dialog already
         */
        boolean rationaleShown;

        /**
         * If set, the rationale is shown on the first request even when Android does not ask for it;
         * a preference records that it was shown
         */
        boolean persistDenial = false;


        /**
         * Creates a wrapper without a rationale
         * @param permission android.Manifest.permission
         */
        public PermissionWrapper(String permission) {
            this(permission, null, false);
        }

        /**
         * Creates a wrapper with a rationale to explain the request
         * @param permission String from android.Manifest.permission
         * @param rationale  CharSequence representing the explanation for the request. If null or empty, no dialog will be displayed.
         * @param persist    boolean setting it true shows the rationale on the first request
         */
        public PermissionWrapper(String permission, CharSequence rationale, boolean persist) {
            this.permission = permission;
            this.required = true;
            this.rationale = rationale;
            this.rationaleShown = false;
            this.persistDenial = persist;
        }


        protected PermissionWrapper(Parcel in) {
            permission = in.readString();
            required = in.readByte() != 0;
            rationale = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            rationaleShown = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(permission);
            dest.writeByte((byte) (required ? 1 : 0));
            TextUtils.writeToParcel(rationale, dest, flags);
            dest.writeByte((byte) (rationaleShown ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PermissionWrapper> CREATOR = new Creator<PermissionWrapper>() {
            @Override
            public PermissionWrapper createFromParcel(Parcel in) {
                return new PermissionWrapper(in);
            }

            @Override
            public PermissionWrapper[] newArray(int size) {
                return new PermissionWrapper[size];
            }
        };
    }
}
