package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The {@link ThrottledClickListener} under the name some callers use: forwards a click only when
 * more than the interval (500 ms unless {@link #setInterval(long)} says otherwise) passed since
 * the last forwarded one.
 */
public class ThrottleClickListener extends ThrottledClickListener {

    public ThrottleClickListener(@NonNull View.OnClickListener listener) {
        super(listener);
    }

    public void setInterval(long intervalMs) {
        setIntervalMs(intervalMs);
    }
}
