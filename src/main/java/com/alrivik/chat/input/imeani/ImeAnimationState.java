package com.alrivik.chat.input.imeani;

/**
 * Where the soft keyboard is in its show or hide animation.
 */
public enum ImeAnimationState {
    HIDDEN,
    SHOWING,
    SHOWN,
    HIDING;

    /** Whether the keyboard is on screen or coming up. */
    public boolean isVisible() {
        return this == SHOWING || this == SHOWN;
    }
}
