/*
 * Player listener that asks the page to pause its playback if needed on both the create and the
 * play callbacks. Every other callback keeps the adapter's behaviour.
 */
package com.alrivik.feature.player.slidevideopage;

import com.norveza.support.audio.facade.PlayerListenerAdapter;

public final class SlideVideoPageAudioListener extends PlayerListenerAdapter {
    final SlideVideoPage page;

    SlideVideoPageAudioListener(SlideVideoPage slideVideoPage) {
        this.page = slideVideoPage;
    }

    @Override
    public void onCreate() {
        page.pausePlaybackIfNeeded();
    }

    @Override
    public void onPlay() {
        page.pausePlaybackIfNeeded();
    }
}
