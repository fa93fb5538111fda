package com.alrivik.feature.video.player.state;

/**
 * Hands the values of a player state table to the views of a presenter.
 */
public final class StateDispatcher {

    private StateDispatcher() {
    }

    /** Hears the new value of a view of a state table. */
    public interface StateChangeListener extends StateMachine.StateChangeListener {
    }
}
