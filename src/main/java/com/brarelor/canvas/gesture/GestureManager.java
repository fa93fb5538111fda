package com.brarelor.canvas.gesture;

/**
 * The codes of the gestures and touches the canvas passes to the native image editor.
 */
public final class GestureManager {

    private GestureManager() {
    }

    /** A recognised gesture: a tap, a pan (drag) or a long press. */
    public enum GestureEventCode {
        TAP,
        PAN,
        LONG_PRESS
    }

    /** A phase of a raw touch: it began, moved, ended or was cancelled. */
    public enum TouchEventCode {
        BEGAN,
        MOVED,
        ENDED,
        CANCELLED
    }
}
