package com.alrivik.feature.study.shareexport;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hears that the export task's futures finished: the wait is timed as in checkBeforeExport's
 * direct branch, then the held-back step runs on the main thread.
 */
public final class ExportFutureListener implements Runnable {
    public final DefaultShareExportHandler handler;
    public final long startTime;
    public final Runnable waitRunnable;

    public ExportFutureListener(DefaultShareExportHandler handler, long startTime, Runnable waitRunnable) {
        this.handler = handler;
        this.startTime = startTime;
        this.waitRunnable = waitRunnable;
    }

    @Override
    public void run() {
        handler.mTrace.stopTiming();
        ShareLogger.i("ShareExportHandler", "export futures done in " + (System.currentTimeMillis() - startTime) + "ms");
        ThreadManager.post(2, waitRunnable);
    }
}
