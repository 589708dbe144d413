package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationHelper {
  private static final String TAG = "k";

  /**
   * Cancels notification id 1 with a null tag.
   */
  public static void cancelNotification(Context context) {
    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
    // Also queues the cancellation on the side channel on older platforms.
    notificationManagerCompat.cancel(null, 1);
  }
}
