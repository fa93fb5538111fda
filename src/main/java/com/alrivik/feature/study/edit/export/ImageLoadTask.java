/*
 * Loads a URL into an ImageView through Glide, using the view's context. run must execute on the
 * main thread, because into() updates the view.
 */
package com.alrivik.feature.study.edit.export;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import glide.GlideRequestManager;

public final class ImageLoadTask implements Runnable {
    public final ImageView imageView;
    public final String url;
    public ImageLoadTask(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }
    @Override // java.lang.Runnable
    public final void run() {
        ImageView imageView = this.imageView;
        ((GlideRequestManager) Glide.with(imageView.getContext())).load(this.url).into(imageView);
    }
}
