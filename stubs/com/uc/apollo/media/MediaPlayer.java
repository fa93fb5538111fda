/*
 * Stand-in for the Apollo media engine's player (com.uc.apollo.media.MediaPlayer), which no public
 * registry serves. This build has no engine, so a player never prepares and decodes nothing: it
 * stays idle, reports no video size and no controller, and never plays.
 */
package com.uc.apollo.media;

import com.uc.apollo.media.impl.MediaPlayerClient;
import com.uc.apollo.media.impl.MediaPlayerState;

public class MediaPlayer implements MediaPlayerClient {

    /** Told when a player reaches the end of its media. */
    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mediaPlayer);
    }

    private final MediaPlayerState state = MediaPlayerState.IDLE;

    @Override
    public MediaPlayerState state() {
        return state;
    }

    /** Whether the player has prepared its media; never without the engine. */
    public boolean prepared() {
        return false;
    }

    /** Starts playing; without the engine a player never prepares, so it does not start. */
    public void start() {
        // Nothing to play without the engine.
    }

    public boolean isPlaying() {
        return false;
    }

    /** Whether the player plays the sound only and leaves the picture out. */
    public boolean isVideoIgnored() {
        return false;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** The outside controller that drives this player, or null when the view drives it. */
    public Object getController() {
        return null;
    }
}
