/*
 * Forwards every touch event that arrives through the ScrollableLayout.TouchEventListener
 * interface to handleTouchEvent of the layout given at construction. The layout reference is
 * fixed, and the forwarder adds no handling of its own.
 */
package com.talvovex.scrollable;

import android.view.MotionEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ScrollableLayoutEventForwarder implements ScrollableLayout.TouchEventListener {
    private static transient ISurgeon $surgeonFlag;
    final ScrollableLayout scrollableLayout;

    ScrollableLayoutEventForwarder(ScrollableLayout scrollableLayout) {
        this.scrollableLayout = scrollableLayout;
    }

    public void forwardTouchEvent(MotionEvent ev) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, ev});
            return;
        }
        this.scrollableLayout.handleTouchEvent(ev);
    }
}
