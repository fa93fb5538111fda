package com.alrivik.chat.input.imeani;

import app.ime.ImeAnimationCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Animates input method transitions for the callback bound through bindInput.
 */
public interface ImeAnimationController {
    void bindInput(@NotNull ImeAnimationCallback callback);

    void startAnimation();

    void destroy();

    @NotNull
    CloseAnimationEnd getState();
}
