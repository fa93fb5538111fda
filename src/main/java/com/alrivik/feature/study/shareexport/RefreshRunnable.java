package com.alrivik.feature.study.shareexport;

/** Refreshes the export's asset once the panel's file was renamed or moved. */
public final class RefreshRunnable implements Runnable {
    private final DefaultShareExportHandler handler;

    public RefreshRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.scheduleAssetRefresh();
    }
}
