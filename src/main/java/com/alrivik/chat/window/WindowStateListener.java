package com.alrivik.chat.window;

/**
 * Told when the chat window moves through its life: created, popped in (shown), popped out
 * (hidden) and destroyed.
 */
public interface WindowStateListener {

    enum State {
        UNINIT,
        CREATE,
        AFTER_POP_IN,
        AFTER_POP_OUT,
        DESTROY
    }

    void onWindowStateChanged(State state, State oldState);

    default void onStateChanged(State state, State oldState) {
        onWindowStateChanged(state, oldState);
    }
}
