/*
 * Pairs a TakePicPreviewView with a ValueCallback as a PreviewListener; it only stores both
 * references and defines no methods of its own.
 */
package com.alrivik.feature.study.edit.task.main;

import android.webkit.ValueCallback;

public final class TakePicPreviewCallback implements TakePicPreview.PreviewListener {
    public final TakePicPreviewView previewView;
    public final ValueCallback callback;

    public TakePicPreviewCallback(TakePicPreviewView previewView, ValueCallback callback) {
        this.previewView = previewView;
        this.callback = callback;
    }
}
