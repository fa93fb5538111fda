/*
 * Handles the response of a save request for the share-export handler. Whatever the outcome, it
 * either runs the configured next action or finishes the export. On success it also emits the time
 * elapsed since the given start time.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.request.Response;
import com.uc.sdk.ulog.ULog;

public final class AnimatorSequence implements ValueCallback2 {
    public final AbsShareExportHandler handler;
    public final long startTime;

    public AnimatorSequence(AbsShareExportHandler handler, long startTime) {
        this.handler = handler;
        this.startTime = startTime;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Any value that is not a Response makes this cast throw a ClassCastException.
        Response response = (Response) obj;
        AbsShareExportHandler handler = this.handler;
        handler.getClass();
        // A null response, missing data or any non-zero response code counts as failure. That path
        // returns early, so no duration is emitted for it.
        if (response == null || response.getData() == null || response.getResponseCode() != 0) {
            ULog.i("ShareExportHandler", "保存证件夹失败");
            if (handler.mHandlerConfig.getNextAction() != null) {
                handler.applyNextAction(handler.mHandlerConfig.getNextAction());
                return;
            } else {
                handler.finishExport(false);
                return;
            }
        }
        ULog.i("ShareExportHandler", "保存证件夹成功");
        if (handler.mHandlerConfig.getNextAction() != null) {
            handler.applyNextAction(handler.mHandlerConfig.getNextAction());
        } else {
            handler.finishExport(false);
        }
        // Example: a startTime of 1000 read at 1450 emits 450 ms.
        handler.mViewModel.getDurationSignal().emit(System.currentTimeMillis() - this.startTime);
    }
}
