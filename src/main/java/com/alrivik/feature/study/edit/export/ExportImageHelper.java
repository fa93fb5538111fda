package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import imageloader.ImageRequestManager;

/**
 * Loads an exported picture into an image view, for the export windows' previews. Memory caching
 * can be skipped for a picture that changes under the same url.
 */
public final class ExportImageHelper {

    private ExportImageHelper() {
    }

    public static void loadImage(String url, ImageView imageView, boolean skipMemoryCache) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        ((ImageRequestManager) Glide.with(imageView.getContext())).loadUrl(url)
                .skipMemoryCache(skipMemoryCache).withDefaultOptions().into(imageView);
    }
}
