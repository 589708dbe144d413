/*
 * A permission rationale dialog whose arguments decide its buttons and the action it reports.
 * Before a request it shows OK and Cancel. After a request it shows only OK, and the result flag
 * picks between continue and acknowledge. A click or a cancel becomes a prefixed action string,
 * which goes to the host activity with the request code when that activity implements
 * RationaleListener.
 */
package com.microsoft.androidhelperlibrary.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Explains why permissions are asked for. Before a request its buttons go on to the request or
 * cancel it; after a denied request it only acknowledges (continuing when the request still
 * succeeded). The host activity hears the choice through RationaleListener.
 */
public class RationaleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * A fixed prefix is prepended to every action, so listeners must compare against the full
     * prefixed string.
     */
    private static final String PREFIX =
            "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.PermissionRationaleDialogFragment.";

    public interface RationaleListener {
        void onRationaleAction(String action, int requestCode);
    }

    /**
     * The values go into the arguments Bundle rather than fields, so they survive when the system
     * re-creates the fragment.
     */
    public static RationaleDialogFragment newInstance(int requestCode, ArrayList<CharSequence> rationales,
                                                      boolean afterRequest, boolean success) {
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_REQUEST_CODE", requestCode);
        args.putCharSequenceArrayList("ARG_RATIONALES", rationales);
        args.putBoolean("ARG_AFTER_REQUEST", afterRequest);
        args.putBoolean("ARG_SUCCESS", success);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The rationales are joined with a blank line between them. For example, two rationales
        // give "A\n\nB".
        ArrayList<CharSequence> rationales = getArguments().getCharSequenceArrayList("ARG_RATIONALES");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(TextUtils.join("\n\n", rationales))
                .setPositiveButton(android.R.string.ok, this);
        // A Cancel button appears only before a request. After a request there is nothing left to
        // cancel.
        if (!getArguments().getBoolean("ARG_AFTER_REQUEST")) {
            builder.setNegativeButton(android.R.string.cancel, this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String action;
        // Any non-positive button gives ACTION_CANCEL. OK before a request gives
        // ACTION_SHOW_REQUEST, and OK after a request gives ACTION_CONTINUE on success and
        // ACTION_ACK otherwise.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            action = "ACTION_CANCEL";
        } else if (!getArguments().getBoolean("ARG_AFTER_REQUEST")) {
            action = "ACTION_SHOW_REQUEST";
        } else {
            action = getArguments().getBoolean("ARG_SUCCESS") ? "ACTION_CONTINUE" : "ACTION_ACK";
        }
        notify(PREFIX + action);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or an outside touch maps to OK after a request and to Cancel before one, so
        // the listener always hears an action.
        onClick(dialog, getArguments().getBoolean("ARG_AFTER_REQUEST")
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }

    private void notify(String action) {
        // If the host activity doesn't implement the listener, the choice is dropped silently.
        if (getActivity() instanceof RationaleListener) {
            ((RationaleListener) getActivity()).onRationaleAction(action, getArguments().getInt("ARG_REQUEST_CODE"));
        }
    }
}
