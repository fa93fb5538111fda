package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

/** The asset upload of the export failed: the loading it showed goes away. */
public final class ResultObserver implements Observer<Object> {
    private final DefaultShareExportHandler handler;

    public ResultObserver(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Object nil) {
        ShareLogger.i("ShareExportHandler", "asset upload result failed");
        handler.dismissLoading();
    }
}
