/*
 * When run, re-adds an asset task to the handler from the asset record of the configured export
 * task. Null and false are passed as the remaining arguments.
 */
package com.alrivik.feature.study.shareexport;

public final class ReloadExportRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public ReloadExportRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        DefaultShareExportHandler handler = this.handler;
        handler.addAssetTask(handler.mHandlerConfig.getExportTask().getAssetRecord(), null, false);
    }
}
