package com.norveza.support.audio.facade;

/**
 * Player listener for AudioPlaybackFacade.addListener. Every event does nothing until a subclass
 * overrides it. Besides the PlayerListener events it offers onLoading, raised while the player
 * buffers, and onOpenBook, raised when the player is asked to open its page, with the id of the
 * book being played.
 */
public abstract class AudioPlayerListener extends PlayerListenerAdapter {

    public void onLoading() {
    }

    public void onOpenBook(String bookSourceId) {
    }

    @Override
    public void onBuffer() {
        onLoading();
    }

    @Override
    public void onRecover() {
        onOpenBook(AudioManager2.getInstance().getBookId());
    }
}
