package com.norveza.support.audio.facade;

/**
 * Sorts the action names that AudioManager2 hands to its interceptors ("play", "pause",
 * "playNext", "playPrev", "seek", "stop", "destroy").
 */
public final class PlaybackActionChecker {

    private PlaybackActionChecker() {
    }

    /** True for the actions that start playing a chapter: play, playNext and playPrev. */
    public static boolean isTransportAction(String action) {
        return "play".equals(action) || "playNext".equals(action) || "playPrev".equals(action);
    }
}
