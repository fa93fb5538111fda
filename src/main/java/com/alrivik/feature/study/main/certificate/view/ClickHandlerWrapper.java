package com.alrivik.feature.study.main.certificate.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that runs an action, once per quick series of clicks: clicks within
 * {@link #MIN_INTERVAL_MS} of the last one handled are ignored.
 */
public final class ClickHandlerWrapper implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500;

    private final Runnable action;
    private long lastClickAt;

    public ClickHandlerWrapper(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickAt != 0 && now - lastClickAt < MIN_INTERVAL_MS) {
            return;
        }
        lastClickAt = now;
        if (action != null) {
            action.run();
        }
    }
}
