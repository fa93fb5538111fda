package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

/** Keeps the handler's export name in step with the file name edited in the panel. */
public final class AssetChangeObserver implements Observer<String> {
    private final DefaultShareExportHandler handler;

    public AssetChangeObserver(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            handler.mExportFileName = fileName;
        }
    }
}
