package com.alrivik.feature.study.shareexport;

/** Re-queues the export's asset so that changes since the last save reach it. */
public final class ScheduleAssetRunnable implements Runnable {
    private final DefaultShareExportHandler handler;

    public ScheduleAssetRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.mHandlerConfig.getExportTask() != null) {
            new ReloadExportRunnable(handler).run();
        }
    }
}
