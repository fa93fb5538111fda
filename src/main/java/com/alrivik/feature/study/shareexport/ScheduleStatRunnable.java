package com.alrivik.feature.study.shareexport;

import java.util.List;

import app.syneto.VisualResultStat;

/**
 * Reports the share panel's show with the export's image urls, in the background; the flag tells
 * whether the panel path was taken. As the camera handler's own stat update, a failing report is
 * dropped.
 */
public final class ScheduleStatRunnable implements Runnable {
    public final DefaultShareExportHandler handler;
    public final boolean isUserAction;

    public ScheduleStatRunnable(DefaultShareExportHandler handler, boolean isUserAction) {
        this.handler = handler;
        this.isUserAction = isUserAction;
    }

    @Override
    public void run() {
        try {
            List<String> urls = handler.mHandlerConfig.getExportTask().getExportInfo().getSecondList();
            VisualResultStat.showShareTable(handler.mBizName, handler.mHandlerConfig.getStatParams(), urls, false, isUserAction);
        } catch (Exception e) {
        }
    }
}
