/*
 * Lets WindowStateListener instances be added and removed, and reports the current
 * WindowStateListener.State.
 */
package com.alrivik.chat.window;

import org.jetbrains.annotations.NotNull;

public interface WindowStateObserver {
    void addWindowStateListener(@NotNull WindowStateListener listener);

    void removeWindowStateListener(@NotNull WindowStateListener listener);

    @NotNull
    WindowStateListener.State getState();
}
