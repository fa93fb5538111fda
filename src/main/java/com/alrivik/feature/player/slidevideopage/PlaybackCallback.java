/*
 * Audio player listener that forwards both the create event and the play event to the slide video
 * page's onPlayStarted.
 */
package com.alrivik.feature.player.slidevideopage;

import com.norveza.support.audio.facade.AudioPlayerListener;

public final class PlaybackCallback extends AudioPlayerListener {
    final SlideVideoPage page;

    PlaybackCallback(SlideVideoPage slideVideoPage) {
        this.page = slideVideoPage;
    }

    @Override // com.norveza.support.audio.facade.AudioPlayerListener
    public void onCreate() {
        // If both events fire for one playback, onPlayStarted runs twice.
        this.page.onPlayStarted();
    }

    @Override // com.norveza.support.audio.facade.AudioPlayerListener
    public void onPlay() {
        this.page.onPlayStarted();
    }
}
