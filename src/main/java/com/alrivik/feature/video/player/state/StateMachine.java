package com.alrivik.feature.video.player.state;

/**
 * The contract of the player's state tables ({@link MediaPlayerStateData}): a listener hears the
 * value that applies to a target whenever it changes.
 */
public final class StateMachine {

    private StateMachine() {
    }

    /** Hears the new value of a target (a view id) of a state table. */
    public interface StateChangeListener {
        void onStateChanged(int key, Object state);
    }

    /** Whether two values of a target are the same, nulls included. */
    static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
