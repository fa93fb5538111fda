package com.alrivik.chat.window;

import com.alrivik.chat.input.imeani.ImeEnvironment;

/**
 * The life state of the chat window, with listeners for its changes. An implementer keeps the
 * listeners (addStateListener/removeStateListener); addListener/removeListener are the same calls
 * under their other names. The window is also the environment of its keyboard animation.
 */
public interface ChatWindowState extends ImeEnvironment {

    WindowStateListener.State getState();

    void addStateListener(WindowStateListener listener);

    void removeStateListener(WindowStateListener listener);

    default void addListener(WindowStateListener listener) {
        addStateListener(listener);
    }

    default void removeListener(WindowStateListener listener) {
        removeStateListener(listener);
    }
}
