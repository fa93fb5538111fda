/*
 * Glide listener that records a loaded bitmap's height-to-width ratio on its FileData, which
 * checkSelectBlocked later compares with maxRatio.
 */
package com.alrivik.filepicker.view.adapter;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.filepicker.model.FileData;

public final class RatioRequestListener implements RequestListener<Bitmap> {

    final com.alrivik.filepicker.model.FileData fileData;

    RatioRequestListener(com.alrivik.filepicker.model.FileData fileData) {
        this.fileData = fileData;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException ignore, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure as usual; the stored ratio is left as it
        // was.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Example: an 800x600 bitmap stores 0.75; a zero width stores nothing.
        if (bitmap != null && bitmap.getWidth() != 0) {
            float ratio = bitmap.getHeight() * 1f / bitmap.getWidth();
            fileData.setRatio(ratio);
        }
        // Returning false lets Glide still put the bitmap into the target.
        return false;
    }
}
