package com.alrivik.feature.study.shareexport;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import glide.GlideRequestManager;

/**
 * Listens to the first load of the export window's preview and to its reloads after the picture
 * changed. When the
 * picture cannot be loaded (a local copy that is gone), the preview falls back to the export's
 * link, unless that link is what failed.
 */
class PreviewLoadListener implements RequestListener<Drawable> {

    final ShareExportWindow window;
    final String exportLink;

    PreviewLoadListener(ShareExportWindow window, String exportLink) {
        this.window = window;
        this.exportLink = exportLink;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (TextUtils.isEmpty(exportLink) || TextUtils.equals(exportLink, String.valueOf(model))) {
            return false;
        }
        ((GlideRequestManager) Glide.with(window.getContext()))
                .loadUrl(exportLink)
                .into(ShareExportWindow.previewImageOf(window));
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
