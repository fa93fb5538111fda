package com.uc.application.novel.readerbusiness.audio;

import com.norveza.support.audio.facade.AudioManager2;

/** Whether the novel audio player is playing now. */
public final class AudioPlaybackState {
    private AudioPlaybackState() {
    }

    public static boolean isPlaying() {
        return AudioManager2.getInstance().isPlaying();
    }
}
