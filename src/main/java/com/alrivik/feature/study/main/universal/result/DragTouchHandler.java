/*
 * Defines how a drag-capable view decides whether to intercept or consume touch events, or whether
 * dragging is turned off.
 */
package com.alrivik.feature.study.main.universal.result;

import android.view.MotionEvent;

public interface DragTouchHandler {
    boolean interceptTouchEvent(MotionEvent ev);
    boolean consumeTouchEvent(MotionEvent event);
    boolean isDisableDrag();
}
