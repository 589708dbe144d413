/*
 * Builds an AlertDialog from values passed in the arguments bundle: a title, a subtitle, an HTML
 * message, up to three buttons, an optional extra check box and a "never ask again" check box.
 * onCreate copies the bundle into fields and onCreateDialog turns them into views, so the
 * arguments must be set before the fragment is created. Every button uses this fragment as its
 * click listener, so subclasses handle all buttons in onClick by checking `which`. Subclasses
 * reach the host through `listener`, which is non-null only while attached to an activity that
 * implements ActionCallback.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.callback.ActionCallback;

/**
 * Base class for dialogs with "Never ask again" option.
 */

public abstract class BaseOptionDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener {

    private static final String TAG = "a";
    private String title;
    private int neutralButtonResId;
    private String subtitle;
    private int optionCheckBoxResId;
    private String textContent;
    private int positiveButtonResId;
    private int negativeButtonResId;

    /**
     * Set in onAttach and cleared in onDetach; it stays null when the activity does not implement
     * ActionCallback, so callers must check for null.
     */
    protected ActionCallback listener;
    private boolean showNeverAskAgain = false;
    /**
     * Updated only by the never-ask-again check box listener; left package-private so subclasses
     * in this package can read it.
     */
    boolean neverAskAgain = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is swallowed on purpose, so hosts without the callback can still show the
        // dialog; they just receive no actions.
        try {
            listener = (ActionCallback) activity;
        } catch (ClassCastException ignored) {
            // activity does not implement callback
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops button clicks from reaching an activity that is no longer
        // attached.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("ARG_KEY_TITLE");
        showNeverAskAgain = getArguments().getBoolean("ARG_KEY_SHOW_NEVER_ASKED_AGAIN", showNeverAskAgain);
        subtitle = getArguments().getString("ARG_KEY_SUBTITLE");
        // Zero means "no option check box" and -1 means "no such button"; onCreateDialog tests
        // exactly these values.
        optionCheckBoxResId = getArguments().getInt("ARG_KEY_OPTION_CHECK_BOX_RES_ID", 0);
        textContent = getArguments().getString("ARG_KEY_TEXT_CONTENT");
        positiveButtonResId = getArguments().getInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", -1);
        neutralButtonResId = getArguments().getInt("ARG_KEY_NEUTRAL_BUTTON_TEXT_RES_ID", -1);
        negativeButtonResId = getArguments().getInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID", -1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder's context carries the dialog theme, and inflating with it gives the custom
        // views the same styling.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogFragment);
        Context context = builder.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // No parent is passed because the builder attaches the view through setView below.
        View contentView = inflater.inflate(R.layout.dialog_fragment_option, null);
        TextView subtitleView = (TextView) contentView.findViewById(R.id.tv_subtitle);
        TextView messageView = (TextView) contentView.findViewById(R.id.tv_message);
        // A subtitle wins; with neither subtitle nor title, the message alone is enlarged. The
        // size is applied in pixels because getDimensionPixelSize has already converted it.
        if (!TextUtils.isEmpty(this.subtitle)) {
            subtitleView.setText(this.subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(title)) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dialog_fragment_offline_text_size_primary_large));
        }
        if (!TextUtils.isEmpty(this.textContent)) {
            // Parsed as HTML so callers can pass markup such as the "<br><br>" breaks that
            // ErrorDialogFragment adds.
            messageView.setText(Html.fromHtml(this.textContent));
            messageView.setVisibility(View.VISIBLE);
        }
        final CheckBox neverAskAgainCheckBox = (CheckBox) contentView.findViewById(R.id.cb_never_ask_again);
        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.cb_option);
        checkBox.setVisibility(optionCheckBoxResId == 0 ? View.GONE : View.VISIBLE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onOptionChanged(isChecked);
            }
        });
        // When checked, the positive button is disabled until the box is cleared. getDialog can be
        // null before the dialog exists, hence the check.
        neverAskAgainCheckBox.setVisibility(showNeverAskAgain ? View.VISIBLE : View.GONE);
        neverAskAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                neverAskAgain = isChecked;
                AlertDialog dialog = (AlertDialog) getDialog();
                if (dialog != null) {
                    // the dialog button is disabled while the box is checked
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!isChecked);
                }
            }
        });
        builder.setView(contentView);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Each button is added only when its id is not -1, so a bundle without a negative id gives
        // a dialog without that button.
        if (positiveButtonResId != -1) {
            builder.setPositiveButton(positiveButtonResId, this);
        }
        if (neutralButtonResId != -1) {
            builder.setNeutralButton(neutralButtonResId, this);
        }
        if (negativeButtonResId != -1) {
            builder.setNegativeButton(negativeButtonResId, this);
        }
        return builder.create();
    }

    /**
     * Called on every check change of the option box, with its new state.
     */
    public abstract void onOptionChanged(boolean checked);
}
