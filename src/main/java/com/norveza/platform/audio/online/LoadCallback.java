package com.norveza.platform.audio.online;

import androidx.annotation.Nullable;

/**
 * Hears how SpeechDataLoader's request for a chapter's audio data ended (the player's
 * OnlineAudioPlayer.ChapterLoader).
 */
public interface LoadCallback {

    void onSuccess(VoiceBagResponse info);

    /**
     * The loader passes its error code, message, request type (9: no speaker data, 10: speaker list
     * updated) and whether to show a toast, in this order.
     */
    void onFailed(int chapterIndex, @Nullable String error, int errorCode, boolean canRetry);
}
