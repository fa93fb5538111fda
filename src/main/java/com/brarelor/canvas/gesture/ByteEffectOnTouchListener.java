package com.brarelor.canvas.gesture;

/**
 * Hears the canvas's gestures and touches, with points given in preview space scaled to 0..1.
 */
public interface ByteEffectOnTouchListener {

    /** A gesture at (x, y) that moved by (dx, dy), with a scale factor (1 when not scaling). */
    void onGestureEvent(GestureManager.GestureEventCode eventCode, float x, float y, float dx, float dy, float factor);

    /** A raw touch phase of one pointer. */
    void onTouchEvent(GestureManager.TouchEventCode eventCode, float x, float y, float force, float majorRadius,
                      int pointerId, int pointerCount);

    /** A long press went down (false) or was released (true). */
    void onLongPress(boolean isUp);
}
