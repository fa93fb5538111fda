/*
 * Passes each changed value to the handler's onHandleWay, with both boolean flags set to true.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

public final class HandleWayObserver implements Observer {
    public final AbsShareExportHandler<?, ?> handler;

    public HandleWayObserver(AbsShareExportHandler<?, ?> handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler<?, ?> defaultShareExportHandler = this.handler;
        AbsShareExportHandler.HandleWay handleWay = null;
        defaultShareExportHandler.getClass();
        // A value that is not a HandleWay, including null, is passed on as null rather than
        // rejected.
        if (obj instanceof AbsShareExportHandler.HandleWay) {
            handleWay = (AbsShareExportHandler.HandleWay) obj;
        }
        defaultShareExportHandler.onHandleWay(true, handleWay, true);
    }
}
