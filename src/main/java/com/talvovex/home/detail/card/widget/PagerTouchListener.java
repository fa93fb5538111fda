/*
 * Touch listener attached to each pager page that hands every event to ImageAdapter.handleTouch,
 * which feeds the adapter's gesture detector and consumes the event.
 */
package com.talvovex.home.detail.card.widget;

import android.view.MotionEvent;
import android.view.View;

public final class PagerTouchListener implements View.OnTouchListener {
    public final ImageAdapter pagerAdapter;

    public PagerTouchListener(ImageAdapter imageAdapter) {
        this.pagerAdapter = imageAdapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent ev) {

        return ImageAdapter.handleTouch(this.pagerAdapter, view, ev);
    }
}
