package com.veltatix.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;

import android.graphics.drawable.Drawable;

/** Loads an image (a path or URL) into a view with Glide. */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * @param cacheKey    a key that changes when the image at the path changes, or null
     * @param placeholder a drawable resource shown while loading, or 0 for none
     */
    public static void load(Context context, String path, ImageView view, String cacheKey, int placeholder) {
        if (context == null || view == null) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(path);
        if (cacheKey != null) {
            request = request.signature(new ObjectKey(cacheKey));
        }
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        request.into(view);
    }

    /** Same as {@link #load}. */
    public static void loadImage(Context context, String path, ImageView view, String cacheKey, int placeholder) {
        load(context, path, view, cacheKey, placeholder);
    }
}
