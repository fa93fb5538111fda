/*
 * Wraps a click listener so that fast repeat taps are dropped. The window is 500 ms unless the
 * constructor or setIntervalMs gives another value.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Forwards a click only if more than intervalMs passed since the last forwarded one.
 */
public class ThrottledClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Time of the last forwarded click. Starting at 0 lets the first click through.
     */
    long lastClickTime;
    long intervalMs = 500;
    View.OnClickListener listener;

    public ThrottledClickListener(long intervalMs, View.OnClickListener listener) {
        this.intervalMs = intervalMs;
        this.listener = listener;
    }

    public ThrottledClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setIntervalMs(long intervalMs) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, intervalMs});
        }
        else {
            this.intervalMs = intervalMs;
        }
    }

    @Override
    public void onClick(View v) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, v});
        }
        else {
            // The test is strictly greater. With 500 ms, clicks at 1000, 1400, 1500 and 1501 are
            // forwarded, dropped, dropped and forwarded. Dropped clicks do not move lastClickTime.
            // It is set after the wrapped listener returns, so a slow listener stretches the
            // window. listener must not be null.
            if ((System.currentTimeMillis() - lastClickTime) > intervalMs) {
                listener.onClick(v);
                lastClickTime = System.currentTimeMillis();
            }
        }
    }
}
