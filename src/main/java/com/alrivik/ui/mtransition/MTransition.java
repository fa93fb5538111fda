package com.alrivik.ui.mtransition;

/** A page transition between the home page and the chat page. */
public interface MTransition {

    /** Called when a transition reaches the point the callback waits for. */
    interface Callback {
        void onCallback(MTransition transition);
    }
}
