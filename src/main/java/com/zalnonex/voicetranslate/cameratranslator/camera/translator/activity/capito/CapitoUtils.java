package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers of the room screens: the saved session, the frames they send, host error texts. */
public final class CapitoUtils {

    private CapitoUtils() {
    }

    /** Fades the view out over the given milliseconds and then hides it. */
    public static void fadeOut(final View view, int durationMillis) {
        view.animate().alpha(0f).setDuration(durationMillis).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                // Alpha is restored after hiding, so a later setVisibility(VISIBLE) shows the view
                // opaque again.
                view.setAlpha(1f);
            }
        }).start();
    }

    /** Keeps the room the user is in (default preferences), for a later rejoin. */
    public static void saveSession(Context context, String roomId, String token, boolean isHost, String voice) {
        // All four keys go in one edit so they are written together. apply writes in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("KEY_CAPITO_ROOM_ID", roomId)
                .putString("KEY_CAPITO_TOKEN", token)
                .putBoolean("KEY_CAPITO_IS_HOST", isHost)
                .putString("KEY_CAPITO_VOICE", voice)
                .apply();
    }

    /** Forgets the saved room and the session state in memory. */
    public static void clearSession(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("KEY_CAPITO_ROOM_ID")
                .remove("KEY_CAPITO_TOKEN")
                .remove("KEY_CAPITO_IS_HOST")
                .remove("KEY_CAPITO_VOICE")
                .apply();
        // The in-memory state is cleared as well, so neither the preferences nor memory keep the
        // old room.
        CapitoSessionState.clearSession();
    }

    /** The frame for a typed message, as the connection sends it to the room. */
    public static String createInstantMessage(String text, String nickname, String roomId) {
        try {
            return new JSONObject().put("type", "instant_message").put("nickname", nickname)
                    .put("roomId", roomId).put("originalText", text).toString();
        } catch (JSONException e) {
            // With fixed keys and string values, put has nothing to reject, so the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The text for an error code of the rooms host that the room screen has no own branch for. */
    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            case 400026:
                return context.getString(R.string.capito_error_language);
            case 401000:
                return context.getString(R.string.capito_error_unauthorized);
            default:
                // Unknown codes keep the number visible; e.g. 500 gives the generic text followed
                // by " (500)".
                return context.getString(R.string.msg_error_generic) + " (" + errorCode + ")";
        }
    }
}
