/*
 * Responds to a change in export state. If the handler is ready to save, it saves to the ID folder
 * with a callback carrying the current time; otherwise it prepares the save first.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import app.syneto.VisualResultStat;

public final class ExportStateObserver implements Observer {
    public final DefaultShareExportHandler handler;

    public ExportStateObserver(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        DefaultShareExportHandler handler = this.handler;
        if (handler.isSaveReady()) {
            long currentTimeMillis = System.currentTimeMillis();
            handler.saveToIdFolder(new StartTimeCallback(handler, currentTimeMillis));
        } else {
            handler.prepareSave();
        }
        // The banner click stat is reported on both branches, with the handler's biz name and its
        // configured stat params.
        VisualResultStat.clickIdfolderBanner(handler.mBizName, handler.mHandlerConfig.getStatParams());
    }
}
