/*
 * Loads short sound resources into a SoundPool of up to three streams and plays them at the
 * current media volume. It plays only while the system sound-effects setting is on.
 * refreshSettings must run before playSound: until then soundEnabled is false and nothing plays,
 * and maxVolume stays 0.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseIntArray;

public final class SoundEffectPlayer {
  private boolean soundEnabled;
  private Context context;
  private AudioManager audioManager;
  private SoundPool soundPool;
  private float maxVolume;
  private SparseIntArray soundIds = new SparseIntArray();

  public SoundEffectPlayer(Context context, int ...resIds) {
    this.context = context;
    this.audioManager = (AudioManager)context.getSystemService("audio");
    SoundPool soundPool;
    if (Build.VERSION.SDK_INT >= 21) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build();
      soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(3).build();
    } else {
      soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    }

    this.soundPool = soundPool;
    int resId;
    int i = 0;

    for (int count = resIds.length; i < count; ++i) {
      resId = resIds[i];
      // Maps each resource id to the pool's sample id, so playSound takes the resource id.
      // SoundPool loads samples asynchronously, so a play right after construction may be silent.
      this.soundIds.append(resId, this.soundPool.load(context, resId, 1));
    }
  }

  public final void refreshSettings() {
    // A missing setting reads as 0, which disables sounds.
    this.soundEnabled = Settings.System.getInt(this.context.getContentResolver(), "sound_effects_enabled", 0) != 0;
    if (this.audioManager != null) {
      // Stream 3 is AudioManager.STREAM_MUSIC, the stream playSound scales against.
      this.maxVolume = (float)this.audioManager.getStreamMaxVolume(3);
    }
  }

  public final void playSound(int soundKey) {
    if (this.soundEnabled && this.audioManager != null) {
      // Relative media volume, e.g. level 5 of 15 plays at about 0.33 on both channels.
      float volume = (float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.maxVolume;
      this.soundPool.play(this.soundIds.get(soundKey), volume, volume, 1, 0, 1.0F);
    }
  }
}
