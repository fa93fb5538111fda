package com.alrivik.feature.study.shareexport;

import android.webkit.ValueCallback;

/** Shows the share export dialog with the panel's export params. */
public final class ShowDialogCallback implements ValueCallback<ExportParams> {
    private final DefaultShareExportHandler handler;

    public ShowDialogCallback(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceiveValue(ExportParams exportParams) {
        handler.showShareDialog(exportParams);
    }
}
