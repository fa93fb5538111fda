package com.alrivik.feature.cameraasset.document.mainpage;

import android.view.View;

/**
 * Consumes taps on the list sheet, so they do not reach the backdrop that dismisses the list.
 */
public final class IgnoreClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        DocInProgressContainerView.ignoreClick(v);
    }
}
