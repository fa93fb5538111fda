/*
 * Adapts Glide's two request callbacks into one onLoadComplete(boolean) hook that reports whether
 * an image load succeeded, so subclasses handle only the outcome.
 */
package com.talvovex.home.detail.card.widget;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.jetbrains.annotations.Nullable;

public class ImageRequestListener<T> implements RequestListener<T> {
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @Nullable Target<T> target, boolean isFirstResource) {
        onLoadComplete(false);
        // Returning false leaves the event unconsumed, so Glide still performs its normal handling
        // and passes the error to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(@Nullable T resource, @Nullable Object model, @Nullable Target<T> target, @Nullable DataSource dataSource, boolean isFirstResource) {
        onLoadComplete(true);
        // False here likewise lets Glide deliver the loaded resource to the target as usual.
        return false;
    }

    // Called once the image request ends; subclasses override it.
    public void onLoadComplete(boolean success) {
    }
}
