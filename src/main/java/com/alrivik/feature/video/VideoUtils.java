package com.alrivik.feature.video;

import android.content.Context;
import android.media.AudioManager;

/**
 * Helpers of the video player around the device: the media volume the player plays at.
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /** The current media (music stream) volume, or -1 without a context or an audio service. */
    public static int getMediaVolume(Context context) {
        if (context == null) {
            return -1;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }
}
