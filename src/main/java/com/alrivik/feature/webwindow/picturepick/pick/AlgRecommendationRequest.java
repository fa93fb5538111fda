package com.alrivik.feature.webwindow.picturepick.pick;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.uc.sdk.ulog.ULog;

import java.io.File;

import pickpdf.ImagePdfTask;

/**
 * Loads a page image for the picture-to-PDF export into a local file through the image cache, with
 * the web view's context. Must run off the main thread; a failed load gives null.
 */
public final class AlgRecommendationRequest implements ImagePdfTask.ImageLoader {
    private final WebViewWrapper webViewWrapper;

    public AlgRecommendationRequest(WebViewWrapper webViewWrapper) {
        this.webViewWrapper = webViewWrapper;
    }

    @Override
    public File load(String url) {
        if (TextUtils.isEmpty(url) || webViewWrapper == null) {
            return null;
        }
        try {
            return Glide.with(webViewWrapper.getContext().getApplicationContext()).asFile().load(url).submit().get();
        } catch (Exception e) {
            ULog.i("PicPickUpWPresenter", "image load failed: " + url);
            return null;
        }
    }
}
