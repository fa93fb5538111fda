/*
 * A Runnable that reports one save-to-cloud click statistic for a share-export handler, tagged
 * "on" or "off" from the flag captured at construction.
 */
package com.alrivik.feature.study.shareexport;

import app.syneto.VisualResultStat;

public final class ExportStatTask implements Runnable {
    public final AbsShareExportHandler handler;
    public final boolean isOn;

    public ExportStatTask(AbsShareExportHandler absShareExportHandler, boolean isOn) {
        this.handler = absShareExportHandler;
        this.isOn = isOn;
    }

    @Override
    public final void run() {
        AbsShareExportHandler baseExportHandler = this.handler;
        boolean on = this.isOn;
        try {
            // Any exception, including a failed cast of the handler config, is swallowed here, so
            // a failing report does not propagate out of run.
            VisualResultStat.clickSaveCloud(baseExportHandler.mBizName, ((BaseHandlerConfig<?>) baseExportHandler.mHandlerConfig).getStatParams(), on ? "on" : "off");
        } catch (Exception unused) {
        }
    }
}
