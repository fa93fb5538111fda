package com.alrivik.feature.video.player.state;

/**
 * Holds the listener type the side-bar presenters use to follow a player state table.
 */
public final class QcWebServiceLazyImpl {

    private QcWebServiceLazyImpl() {
    }

    /** Hears the new value of a view of a state table. */
    public interface StateChangeListener extends StateMachine.StateChangeListener {
    }
}
