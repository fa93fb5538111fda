/*
 * Glide listener for the V2 clip bitmap request: on success it moves work back to the V2
 * controller's main handler by posting an apply step, and on failure it does nothing itself.
 */
package com.brarelor.canvas;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ClipBitmapLoadListenerV2 implements RequestListener<Bitmap> {
    final LoadClipBitmapRunnableV2 loadRunnable;

    ClipBitmapLoadListenerV2(LoadClipBitmapRunnableV2 runnable) {
        this.loadRunnable = runnable;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide pass the failure on to the target as usual, so no canvas
        // update happens.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        CanvasControllerV2.getMainHandler(loadRunnable.decodeRunnable.controller).post(new ApplyClipBitmapRunnableV2(this, resource));
        // Returning true tells Glide the result is consumed, so the target is not notified.
        return true;
    }
}
