package com.alrivik.chat.window;

import com.alrivik.chat.input.imeani.ImeEnvironment;

/**
 * The life state of the chat window, with listeners for its changes. An implementer keeps the
 * listeners under either pair of names (addStateListener/removeStateListener or
 * addListener/removeListener); each pair hands over to the other. The window is also the
 * environment of its keyboard animation.
 */
public interface ChatWindowState extends ImeEnvironment {

    WindowStateListener.State getState();

    default void addStateListener(WindowStateListener listener) {
        addListener(listener);
    }

    default void removeStateListener(WindowStateListener listener) {
        removeListener(listener);
    }

    default void addListener(WindowStateListener listener) {
        addStateListener(listener);
    }

    default void removeListener(WindowStateListener listener) {
        removeStateListener(listener);
    }
}
