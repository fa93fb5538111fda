/*
 * Passes media session commands (play, pause, seek, next, previous) to the shared audio playback
 * facade. Stop does nothing. Seek positions are divided by 1000 before reaching the facade, e.g.
 * 75000 becomes 75.
 */
package app.notification;

import com.norveza.support.audio.facade.AudioPlaybackFacade;

import mediasession.MediaSessionCallbackBase;

class MediaSessionCallback extends MediaSessionCallbackBase {
    @Override
    public void onPlay() {
        AudioPlaybackFacade.getInstance().getPlayer().play();
    }

    @Override
    public void onPause() {
        AudioPlaybackFacade.getInstance().getPlayer().pause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSeekTo(long pos) {
        AudioPlaybackFacade.getInstance().seekTo((int) (pos / 1000));
    }

    @Override
    public void onSkipToNext() {
        AudioPlaybackFacade.getInstance().getPlayer().playNext();
    }

    @Override
    public void onSkipToPrevious() {
        AudioPlaybackFacade.getInstance().getPlayer().playPrevious();
    }
}
