package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The click listener of a page indicator's left and right arrows: a {@link ThrottledClickListener},
 * so quick repeated taps turn the page only once.
 */
public class IndicatorClickWrapper extends ThrottledClickListener {

    public IndicatorClickWrapper(@NonNull View.OnClickListener listener) {
        super(listener);
    }
}
