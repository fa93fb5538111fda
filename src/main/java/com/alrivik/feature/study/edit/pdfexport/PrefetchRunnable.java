package com.alrivik.feature.study.edit.pdfexport;

import android.text.TextUtils;

import com.bumptech.glide.Glide;

import appcontext.AppContextHolder;

/** Loads the CMS preview and export images of the PDF export into the image cache ahead of use. */
public final class PrefetchRunnable implements Runnable {
    private final String previewUrl;
    private final String exportUrl;

    public PrefetchRunnable(String previewUrl, String exportUrl) {
        this.previewUrl = previewUrl;
        this.exportUrl = exportUrl;
    }

    @Override
    public void run() {
        for (String url : new String[]{previewUrl, exportUrl}) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(AppContextHolder.getAppContext()).asBitmap().load(url).preload();
            }
        }
    }
}
