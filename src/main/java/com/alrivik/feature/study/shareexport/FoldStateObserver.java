/*
 * Reports a statistic each time the observed Boolean changes: true sends a "more" event and false
 * sends a "fold" event. Both events use the handler's business name and entry source, and null
 * values are ignored.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import exportstat.ExportStatTracker;

public final class FoldStateObserver implements Observer<Boolean> {
    public final AbsShareExportHandler handler;

    public FoldStateObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Boolean bool) {
        Boolean bool2 = bool;
        AbsShareExportHandler baseExportHandler = this.handler;
        // getClass() throws a NullPointerException when the handler is null, before the value is
        // even examined.
        baseExportHandler.getClass();
        if (bool2 != null) {
            if (bool2.booleanValue()) {
                ExportStatTracker.trackEvent(baseExportHandler.mBizName, ((BaseHandlerConfig<?>) baseExportHandler.mHandlerConfig).getEntrySource(), "more", "");
            } else {
                ExportStatTracker.trackEvent(baseExportHandler.mBizName, ((BaseHandlerConfig<?>) baseExportHandler.mHandlerConfig).getEntrySource(), "fold", "");
            }
        }
    }
}
