package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

/**
 * Turns the pictures of a request into one PDF file and reports the result.
 */
public interface PicturesPDFExport {

    void export(@NonNull PicturesPDFRequest request, @NonNull ValueCallback<PicturesPDFResult> callback);
}
