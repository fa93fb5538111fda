package com.alrivik.chat_native.contentview.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * View helpers of the chat cards.
 */
public final class ViewDimens {

    private ViewDimens() {
    }

    /**
     * A click listener that drops repeated taps: a click within the interval after the last
     * accepted one is ignored. Subclasses take the accepted click in onSingleClick (or one of the
     * hooks it hands over to: onViewClicked, then onViewClick), or override onClick to handle
     * every tap themselves.
     */
    public abstract static class BaseClickListener implements View.OnClickListener {
        public static final long DEFAULT_INTERVAL = 500L;

        private final long interval;
        private long lastClickTime;

        public BaseClickListener() {
            this(DEFAULT_INTERVAL);
        }

        public BaseClickListener(long interval) {
            this.interval = interval;
        }

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime != 0L && now - lastClickTime < interval) {
                return;
            }
            lastClickTime = now;
            onSingleClick(v);
        }

        protected void onSingleClick(View v) {
            onViewClicked(v);
        }

        protected void onViewClicked(View v) {
            onViewClick(v);
        }

        protected void onViewClick(View v) {
        }
    }
}
