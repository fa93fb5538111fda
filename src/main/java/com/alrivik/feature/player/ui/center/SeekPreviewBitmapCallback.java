/*
 * Receives a seek-preview bitmap and posts it to whichever preview view is visible. The V2 view is
 * used when the nested-series setting is on and that view is visible. Otherwise the older hint
 * view is used if it exists and is VISIBLE, and failing both, the bitmap is dropped.
 */
package com.alrivik.feature.player.ui.center;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings;

public final class SeekPreviewBitmapCallback implements ValueCallback {
    public final CenterViewManipulator manipulator;

    public SeekPreviewBitmapCallback(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Bitmap bitmap = (Bitmap) value;
        boolean previewV2Enabled = PlayerGlobalSettings.INSTANCE.isNestedSeriesEnabled();
        CenterViewManipulator manipulator = this.manipulator;
        if (previewV2Enabled && manipulator.getCenterView().isSeekPreviewHintViewV2Visible()) {
            // The view update is deferred into a posted Runnable rather than done inside this
            // callback.
            manipulator.post(new ShowPreviewBitmapRunnable(manipulator, bitmap));
        } else {
            // Reached when the setting is off or the V2 view is hidden, so the older view is the
            // fallback in both cases.
            View seekPreviewHintView = manipulator.getCenterView().getSeekPreviewHintView();
            if (seekPreviewHintView != null && seekPreviewHintView.getVisibility() == View.VISIBLE) {
                manipulator.post(new SetPreviewBitmapRunnable(manipulator, bitmap));
            }
        }
    }
}
