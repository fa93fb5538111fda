/*
 * Runnable that hands a captured bitmap to the center view's setSeekPreviewBitmap when run, with
 * no visibility or null check of its own.
 */
package com.alrivik.feature.player.ui.center;

import android.graphics.Bitmap;

public final class ShowPreviewBitmapRunnable implements Runnable {
    public final CenterViewManipulator manipulator;
    public final Bitmap bitmap;

    public ShowPreviewBitmapRunnable(CenterViewManipulator centerViewManipulator, Bitmap bitmap) {
        this.manipulator = centerViewManipulator;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        manipulator.getCenterView().setSeekPreviewBitmap(bitmap);
    }
}
