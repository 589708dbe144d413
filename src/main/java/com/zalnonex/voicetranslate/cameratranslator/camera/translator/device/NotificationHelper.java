package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationHelper {
  private static final String TAG = "k";

  /**
   * Cancels notification id 1 with a null tag.
   */
  public static void cancelNotification(Context context) {
    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
    notificationManagerCompat.b.cancel(null, 1);
    if (Build.VERSION.SDK_INT <= 19) {
      // Older platforms also queue the cancellation on the side channel.
      NotificationManagerCompat.CancelTask task = new NotificationManagerCompat.CancelTask(notificationManagerCompat.a.getPackageName());
      // The shared side-channel manager is created lazily under the class lock so only one is
      // made.
      synchronized (NotificationManagerCompat.c) {
        if (NotificationManagerCompat.d == null) {
          NotificationManagerCompat.d = new NotificationManagerCompat.SideChannelManager(notificationManagerCompat.a.getApplicationContext());
        }

        NotificationManagerCompat.d.a.obtainMessage(0, task).sendToTarget();
      }
    }
  }
}
