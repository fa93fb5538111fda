package com.uc.apollo.media;

import java.util.HashMap;

/**
 * Stand-in for the Apollo media player SDK's null listener: a media view's player listener whose
 * callbacks all do nothing, so a caller overrides only the ones it wants. onError and onInfo
 * answer false (not handled).
 */
public class MediaPlayerListenerNullImpl {

    /** A player message (what), with its argument and payload. */
    public void onMessage(int what, int arg1, Object obj) {
    }

    /** The player is prepared: its id and the video's width and height. */
    public void onPrepared(int playerId, int width, int height) {
    }

    public boolean onError(int what, int extra, String message) {
        return false;
    }

    public boolean onInfo(int what, int extra, long bitRate, String version, HashMap<String, String> stats) {
        return false;
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onCompletion() {
    }

    public void onBuffering(int percentage) {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}
