/*
 * Glide target for animated GIF previews: when the GifDrawable arrives it is capped at two loops,
 * placed into the held ImageView and started.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class GifTarget extends SimpleTarget {

    final ImageView imageView;

    GifTarget(PhotoPreAdapter.MiddleItemViewHolder outer, ImageView img) {
        super();
        this.imageView = img;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast holds only for requests built with asGif(), as the calls in PhotoPreAdapter
        // are.
        GifDrawable drawable = (GifDrawable) resource;
        drawable.setLoopCount(2);
        imageView.setImageDrawable(drawable);
        drawable.start();
    }
}
