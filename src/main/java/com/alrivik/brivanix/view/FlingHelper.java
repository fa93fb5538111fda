/*
 * Drives a vertical fling by pairing an Android Scroller with a FlingController. fling() builds
 * one FlingRunnable on first use, gives its run() to the controller as the per-tick task and
 * starts the controller. On each tick the runnable advances the scroller, turns the new position
 * into a delta and passes it to PopWebViewTouchHandler.scrollByFling with the handler and bounds
 * held by the listener. The fling ends when the scroller finishes or scrollByFling returns
 * Integer.MIN_VALUE, and run() then stops the controller itself. setListener must be called before
 * fling(), with a PopFlingListener.
 */
package com.alrivik.brivanix.view;

import android.content.Context;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import com.alrivik.popwebview.PopWebViewTouchHandler;

import logging.Logger2;

import flinganim.FlingCallback;
import flinganim.FlingController;

import popweb.PopFlingListener;

public class FlingHelper {
    private FlingListener listener;
    private FlingRunnable flingRunnable;
    private Context context;
    private FlingController flingController;
    private FlingCallback callback;

    public FlingHelper(Context context, long duration) {
        this.context = context;
        flingController = new FlingController(duration);
    }

    public void fling(int velocity) {
        // Without a listener, run() would have no handler or bounds, so the fling is dropped with
        // a log entry.
        if (listener == null) {
            Logger2.e("listener is empty");
            return;
        }
        FlingRunnable r = this.flingRunnable;
        FlingController c = this.flingController;
        // The runnable and the controller task are created once, and later flings reuse the same
        // Scroller.
        if (r == null) {
            this.flingRunnable = new FlingRunnable(context);
            // every tick of the controller advances the scroller
            c.setTask(() -> flingRunnable.run());
        }
        // The callback is applied again on every fling, so a callback set after an earlier fling
        // still takes effect.
        c.setCallback(this.callback);
        this.flingRunnable.fling(velocity);
        c.start();
    }

    public void setListener(@NonNull FlingListener listener) {
        this.listener = listener;
    }

    public void setCallback(FlingCallback callback) {
        this.callback = callback;
    }

    public interface FlingListener {
    }

    protected class FlingRunnable implements Runnable {
        private Scroller scroller;
        private int lastOffset;

        public FlingRunnable(Context context) {
            scroller = new Scroller(context, null, false);
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            // Friction is a tenth of the platform default, so the same velocity travels farther
            // and lasts longer.
            float f = (ViewConfiguration.getScrollFriction() * 0.1F);
            scroller.setFriction(f);
            configuration.getScaledMinimumFlingVelocity();
            configuration.getScaledMaximumFlingVelocity();
        }

        public void fling(int vy) {
            int posY = 0;
            // The start sits at the edge opposite the direction of travel, with the range
            // 0..Integer.MAX_VALUE, so the scroller has the whole int range to move in: for vy =
            // 1200 it rises from 0, and for vy = -1200 it falls from Integer.MAX_VALUE.
            if (vy < 0) {
                posY = Integer.MAX_VALUE;
            }
            this.lastOffset = posY;
            scroller.fling(0, posY, 0, vy, 0, 0, 0, Integer.MAX_VALUE);
        }

        @Override
        public void run() {
            Scroller scroller = this.scroller;
            boolean more = scroller.computeScrollOffset();
            int Y = scroller.getCurrY();
            // dy is the movement since the previous tick: with lastOffset 0 and currY 35, dy is
            // 35, and the next tick measures from 35.
            int dy = Y - lastOffset;
            // The listener must be a PopFlingListener, because this cast supplies the handler,
            // flag and offsets for the scroll.
            PopFlingListener popListener = (PopFlingListener) listener;

            boolean hasMore = PopWebViewTouchHandler.scrollByFling(popListener.handler, popListener.enabled,
                    popListener.minOffset, popListener.maxOffset, dy) != Integer.MIN_VALUE && more;
            if (hasMore) {
                lastOffset = Y;
            } else {
                scroller.abortAnimation();
                flingController.stop();
            }
        }
    }
}
