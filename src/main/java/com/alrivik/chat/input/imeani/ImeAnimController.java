package com.alrivik.chat.input.imeani;

import org.jetbrains.annotations.NotNull;

/**
 * The input method animation of a chat input, as its editor layer holds it: the controller of the
 * animation and the handler whose listeners hear the insets change.
 */
public interface ImeAnimController extends ImeAnimationController, ImeAnimator {

    @NotNull
    ImeAnimationHandler getHandler();
}
