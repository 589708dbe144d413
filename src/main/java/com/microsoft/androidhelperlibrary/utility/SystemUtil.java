/*
 * Helpers for system services: copying text to the clipboard, sharing text through the chooser,
 * and making accessibility announcements.
 */
package com.microsoft.androidhelperlibrary.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class SystemUtil {

    public static void copyContentToClipboard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is the clip's description, and the text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Offers the text to other apps through the system chooser titled title.
     */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // Outside an Activity, starting the chooser needs FLAG_ACTIVITY_NEW_TASK, because there is
        // no existing task to start it in.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Has a running screen reader speak the text.
     */
    public static void accessibilityAnnouncement(Context context, String text) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With accessibility off or unavailable, nothing is sent.
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        // A TYPE_ANNOUNCEMENT event is read aloud by an active screen reader without moving focus.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }
}
