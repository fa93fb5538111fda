package com.alrivik.feature.study.shareexport;

/**
 * Runs the export step that checkBeforeExport held back while an upload or asset save was
 * pending: the loading tip goes away and the step runs, unless the handler was cancelled meanwhile.
 */
public final class ExportWaitRunnable implements Runnable {
    public final DefaultShareExportHandler handler;
    public final Runnable action;

    public ExportWaitRunnable(DefaultShareExportHandler handler, Runnable action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void run() {
        if (handler.mCancel.get()) {
            return;
        }
        handler.dismissLoading();
        action.run();
    }
}
