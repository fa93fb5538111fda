package com.bravadex.android.templates.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

/**
 * The loading indicator shown in the header of a list while it loads: a spinner that turns
 * only while loading.
 */
public class HeaderLoadingAnimView extends FrameLayout {

    private final ProgressBar progressBar;

    public HeaderLoadingAnimView(Context context) {
        this(context, null);
    }

    public HeaderLoadingAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the spinner. */
    public void startLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    /** Hides the spinner. */
    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }

    /** The same as {@link #stopLoading()}. */
    public void stopAnimation() {
        stopLoading();
    }
}
