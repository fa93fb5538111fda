package com.alrivik.feature.video;

import android.content.Context;
import android.media.AudioManager;

/**
 * The player's media volume (the music stream), for the volume slide gesture. Reads give -1 when
 * the audio service is unavailable, and the gesture then ignores them.
 */
public final class VolumeUtil {

    private VolumeUtil() {
    }

    private static AudioManager audioManager(Context context) {
        if (context == null) {
            return null;
        }
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The highest media volume index, or -1. */
    public static int getMaxVolume(Context context) {
        AudioManager manager = audioManager(context);
        return manager == null ? -1 : manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** The current media volume index, or -1. */
    public static int getVolume(Context context) {
        AudioManager manager = audioManager(context);
        return manager == null ? -1 : manager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Sets the media volume index, kept within 0..max, without the system volume panel. */
    public static void setVolume(Context context, int volume) {
        AudioManager manager = audioManager(context);
        if (manager == null) {
            return;
        }
        int max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
    }
}
