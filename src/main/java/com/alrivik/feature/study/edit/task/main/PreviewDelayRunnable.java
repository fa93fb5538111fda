/*
 * Reads the current bitmap from the listener's outer holder right away, then posts a
 * BitmapPostRunnable carrying that bitmap on the holder's container view to run 500 ms later.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

public final class PreviewDelayRunnable implements Runnable {
    public final PreviewBitmapHolder.Listener listener;

    public PreviewDelayRunnable(PreviewBitmapHolder.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        PreviewBitmapHolder.Listener listener = this.listener;
        Bitmap bitmap = PreviewBitmapHolder.getBitmapSource(listener.outer).getBitmap();
        PreviewBitmapHolder.getContainer(listener.outer).postDelayed(new BitmapPostRunnable(listener, bitmap), 500L);
    }
}
