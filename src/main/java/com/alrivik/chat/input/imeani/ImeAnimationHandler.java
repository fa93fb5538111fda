/*
 * Declares an IME animation handler's operations: attach, adding InsetsAnimationCallback
 * listeners, reading the current ImeAnimationSource state, and destroy.
 */
package com.alrivik.chat.input.imeani;

import app.ui.insets.InsetsAnimationCallback;

import org.jetbrains.annotations.NotNull;

public interface ImeAnimationHandler {
    void addListener(@NotNull InsetsAnimationCallback callback);

    @NotNull
    ImeAnimationSource getState();

    void destroy();

    void attach();
}
