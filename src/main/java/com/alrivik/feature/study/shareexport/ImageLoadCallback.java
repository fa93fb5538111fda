package com.alrivik.feature.study.shareexport;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import imageloader.ImageRequestManager;

/**
 * Listens to the first load of the export window's preview and to its reloads after the exported
 * picture changed. When the picture cannot be loaded (a local copy
 * that is gone), the preview falls back to the export's link, unless that link is what failed.
 */
class ImageLoadCallback implements RequestListener<Drawable> {

    final ShareExportWindowB window;
    final String imageLink;

    ImageLoadCallback(ShareExportWindowB window, String imageLink) {
        this.window = window;
        this.imageLink = imageLink;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (TextUtils.isEmpty(imageLink) || TextUtils.equals(imageLink, String.valueOf(model))) {
            return false;
        }
        ((ImageRequestManager) Glide.with(window.getContext())).loadUrl(imageLink)
                .into(ShareExportWindowB.getPreviewImage(window));
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
