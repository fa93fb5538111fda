package com.alrivik.feature.study.shareexport;

/** The user confirmed leaving with the export unsaved: the share completes. */
public final class ShareConfirmedRunnable implements Runnable {
    private final DefaultShareExportHandler handler;

    public ShareConfirmedRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.completeShare(true);
    }
}
