/*
 * Click listener that forwards each click, with its view, unchanged to the wrapped listener. The
 * wrapped listener must be non-null, or onClick throws a NullPointerException.
 */
package com.alrivik.feature.cameraasset.detail.tabpage;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {
    private final View.OnClickListener clickListener;

    public DelegatingClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = ImageTabPage.DEFAULT_ZERO;
        this.clickListener.onClick(view);
    }
}
