package com.alrivik.feature.m3u8tomp4.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import util.DimenUtil;

/** The loading state of the M3U8 manager page: a spinner in the middle of the list area. */
public class M3U8LoadingView extends FrameLayout {

    public M3U8LoadingView(Context context) {
        super(context);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int size = DimenUtil.dpToPx(32f);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }
}
