package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Wraps a click listener so that a second tap within the default interval of
 * {@link listener.SafeClickListener} is dropped and the action runs once.
 */
public class SafeClickListener extends listener.SafeClickListener {

    private final View.OnClickListener delegate;

    public SafeClickListener(@NonNull View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onSafeClick(View v) {
        delegate.onClick(v);
    }
}
