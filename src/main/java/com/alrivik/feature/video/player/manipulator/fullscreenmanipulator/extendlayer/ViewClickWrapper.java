package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

import listener.SafeClickListener;

/**
 * Wraps a click listener of the player panels so that a double tap runs it only once: clicks
 * closer than {@link SafeClickListener#DEFAULT_INTERVAL} ms to the last one are dropped.
 */
public class ViewClickWrapper extends SafeClickListener {

    private final View.OnClickListener listener;

    public ViewClickWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSafeClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
