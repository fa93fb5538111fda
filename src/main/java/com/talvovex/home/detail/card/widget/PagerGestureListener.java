/*
 * Gesture listener that forwards confirmed single taps and double taps to the container's
 * dispatchTapEvent, passing true only for double taps; both return true to mark the event as
 * handled.
 */
package com.talvovex.home.detail.card.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ImageAdapter pagerAdapter;

    PagerGestureListener(ImageAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }


    /**
     * GestureDetector calls onSingleTapConfirmed only after the double-tap timeout has passed, so
     * a double tap does not also report a single tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        this.pagerAdapter.container.dispatchTapEvent(false, e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        this.pagerAdapter.container.dispatchTapEvent(true, e);
        return true;
    }
}
