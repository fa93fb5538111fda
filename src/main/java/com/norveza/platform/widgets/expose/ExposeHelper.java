/*
 * Delays exposure callbacks by 500 ms and lets them be cancelled before they fire. Two tasks share
 * one scheduling scheme: the page task calls checkExposure on the callbacks, and the item task
 * calls exposeVisibleItems, each with its own pending flag. setExposeEnabled drives the page task,
 * while setItemExposeEnabled drives the item task only after setItemExposeActive(true).
 * isMostlyVisible is a separate check of how much of a view is on screen.
 */
package com.norveza.platform.widgets.expose;

import android.graphics.Rect;
import android.view.View;

import p60.ItemCallbacks;

public class ExposeHelper {
    private final ExposeTask pageTask;
    private final ExposeItemTask itemTask;

    private boolean exposeEnabled = true;
    private boolean itemExposeEnabled = true;
    private boolean itemExposeActive = false;
    private final Rect visibleRect = new Rect();

    public ExposeHelper(ItemCallbacks callbacks) {
        pageTask = new ExposeTask(callbacks);
        itemTask = new ExposeItemTask(callbacks);
    }

    /**
     * True only when the on-screen part is strictly taller than half the measured height, using
     * integer division: for a 200 px view, 101 visible rows pass and 100 do not.
     */
    public boolean isMostlyVisible(View view) {
        if (view == null) {
            return false;
        }
        visibleRect.setEmpty();
        if (view.getGlobalVisibleRect(visibleRect)) {
            return visibleRect.height() > view.getMeasuredHeight() / 2;
        }
        return false;
    }

    public boolean isItemExposeActive() {
        return itemExposeActive;
    }

    public boolean isExposeEnabled() {
        return exposeEnabled;
    }

    public boolean isItemExposeEnabled() {
        return itemExposeEnabled;
    }

    /**
     * With delay true, only the flag is stored, and no task is scheduled or cancelled.
     */
    public void setExposeEnabled(boolean enable, boolean delay) {
        this.exposeEnabled = enable;
        if (!delay) {
            pageTask.schedule(enable);
        }
    }

    public void setItemExposeEnabled(boolean enable, int pos) {
        this.itemExposeEnabled = enable;
        if (itemExposeActive) {
            itemTask.schedule(enable);
        }
    }

    public void setItemExposeActive(boolean itemExposed) {
        this.itemExposeActive = itemExposed;
    }

    private static class ExposeTask implements Runnable {
        protected final ItemCallbacks host;
        private boolean scheduled = false;
        private long scheduledTime;

        public ExposeTask(ItemCallbacks callbacks) {
            this.host = callbacks;
        }

        /**
         * Enabling posts the task once; further enables while it is pending neither re-post it nor
         * push back the 500 ms deadline. Disabling cancels it only if less than 500 ms have passed
         * since it was posted; otherwise the flag is left set. Any exception from posting or
         * removal is swallowed.
         */
        public void schedule(boolean enable) {
            ItemCallbacks callbacks = host;
            try {
                if (enable) {
                    if (!scheduled) {
                        scheduledTime = System.currentTimeMillis();
                        callbacks.postDelayed(this, 500L);
                        scheduled = true;
                    }
                } else if (scheduled) {
                    if (System.currentTimeMillis() - scheduledTime < 500L) {
                        callbacks.removeCallbacks(this);
                        scheduled = false;
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }

        protected void clearScheduled() {
            this.scheduled = false;
        }

        @Override
        public void run() {
            host.checkExposure();
            scheduled = false;
        }
    }

    /**
     * Uses the same scheduling but reports exposeVisibleItems instead of checkExposure.
     */
    private static class ExposeItemTask extends ExposeTask {

        public ExposeItemTask(ItemCallbacks callbacks) {
            super(callbacks);
        }

        /**
         * scheduled is private to ExposeTask, so the reset after the callback goes through
         * clearScheduled.
         */
        @Override
        public void run() {
            this.host.exposeVisibleItems();
            clearScheduled();
        }
    }
}
