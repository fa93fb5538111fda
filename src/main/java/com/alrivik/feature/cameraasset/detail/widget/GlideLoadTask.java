/*
 * Runnable that loads an image URL into a rounded-corner view with Glide, using the context of the
 * given AssetMoreDialog. LoadRoundCornerImageTask posts it onto the view with a resolved cache
 * path.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import com.bumptech.glide.Glide;
import com.alrivik.feature.tinyapp.ad.widget.RoundCornerImageView;

import glide.GlideRequestManager;

public final class GlideLoadTask implements Runnable {

    private final AssetMoreDialog callback;
    private final String url;
    private final RoundCornerImageView view;

    public GlideLoadTask(AssetMoreDialog callback, String url, RoundCornerImageView view) {
        this.callback = callback;
        this.url = url;
        this.view = view;
    }

    @Override
    public final void run() {
        // The cast succeeds only if Glide.with returns a GlideRequestManager; any other type
        // throws ClassCastException when the task runs.
        GlideRequestManager requestManager = (GlideRequestManager) Glide.with(callback.getContext());
        requestManager.loadUrl(url).into(view);
    }
}
