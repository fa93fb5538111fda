package com.alrivik.ui.base.environment.windowmanager;

/** How the window on screen changed. */
public enum SwitchType {
    /** A window was pushed on top of the stack. */
    Push,
    /** The top window was popped. */
    Pop,
    /** A window was inserted below the top. */
    Insert,
    /** A window was removed from inside the stack. */
    Remove,
    /** A window already in the stack was brought to the top. */
    BringToFront,
    /** Another stack (tab) came on screen. */
    SwitchStack
}
