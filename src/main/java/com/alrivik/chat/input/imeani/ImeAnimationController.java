package com.alrivik.chat.input.imeani;

import org.jetbrains.annotations.NotNull;

/**
 * Animates input method transitions for the callback bound through bindInput.
 */
public interface ImeAnimationController {
    void bindInput(@NotNull ImeAnimationCallback callback);

    void startAnimation();

    void destroy();

    /** Where the soft keyboard is in its show or hide animation. */
    @NotNull
    ImeAnimationState getState();
}
