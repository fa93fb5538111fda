/*
 * Reports the toggle as enabled exactly when TtsSpeakerHelper says audio is enabled, asked afresh
 * on each call.
 */
package com.alrivik.feature.readingcenter;

import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;

import chat.bridge.ToggleListener;

public class NovelAudioPlayingChecker implements ToggleListener {

    @Override
    public boolean isEnabled() {
        return TtsSpeakerHelper.isAudioEnabled();
    }
}
