package com.alrivik.feature.video.player.state;

import control.PlayerState;
import control.StateChangeListener;

/**
 * Keeps the current status of each player state class (see {@link MediaPlayerStateData}) and
 * tells the listeners of a class when its status changes.
 */
public interface PlayerStateHolder {

    /** The current status of {@code stateClass}, or null when it has none yet. */
    PlayerState getState(Class<?> stateClass);

    void addStateListener(Class<?> stateClass, StateChangeListener listener);
}
