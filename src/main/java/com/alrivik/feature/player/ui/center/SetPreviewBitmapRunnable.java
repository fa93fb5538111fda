/*
 * Runnable that sets a captured bitmap on the center view's SeekPreviewHintView when run.
 */
package com.alrivik.feature.player.ui.center;

import android.graphics.Bitmap;

import com.alrivik.feature.video.player.view.SeekPreviewHintView;

public final class SetPreviewBitmapRunnable implements Runnable {
    public final CenterViewManipulator manipulator;
    public final Bitmap bitmap;

    public SetPreviewBitmapRunnable(CenterViewManipulator centerViewManipulator, Bitmap bitmap) {
        this.manipulator = centerViewManipulator;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The hint view is looked up at run time, not when this was posted, and a null view skips
        // the update.
        SeekPreviewHintView seekPreviewHintView = manipulator.getCenterView().getSeekPreviewHintView();
        if (seekPreviewHintView != null) {
            seekPreviewHintView.setPreviewBitmap(bitmap);
        }
    }
}
