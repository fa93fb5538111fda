/*
 * Reports the share-export autosave click statistic for the handler's biz name and entry when this
 * Runnable is run.
 */
package com.alrivik.feature.study.shareexport;

import app.syneto.VisualResultStat;

public final class ReportEntryRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public ReportEntryRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        DefaultShareExportHandler handler = this.handler;
        VisualResultStat.clickShareExportAutosave(handler.mBizName, handler.mEntry);
    }
}
