/*
 * Touch listener that forwards every touch event to a GestureDetector and reports the detector's
 * result as whether the event was consumed.
 */
package com.norveza.platform.community.quark.feed.widget;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final GestureDetector gestureDetector;

    GestureTouchListener(final PostFeedHeaderView host, GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view's own touch handling still receive the event.
        return gestureDetector.onTouchEvent(event);
    }
}
