/*
 * A 32dp indeterminate spinner centred in a frame; getSpinner hands it out so callers can adjust
 * it directly.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import util.DimenUtil;

/** A plain loading spinner. */
public class SimpleLoadingView extends FrameLayout {

    private final ProgressBar spinner;

    public SimpleLoadingView(Context context) {
        super(context);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int size = DimenUtil.dpToPx(32f);
        // The spinner keeps a fixed 32dp square whatever the frame's size, centred inside it.
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }

    public ProgressBar getSpinner() {
        return spinner;
    }
}
