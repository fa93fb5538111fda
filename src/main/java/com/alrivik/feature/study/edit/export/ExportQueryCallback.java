/*
 * Handles one poll of a remote export task's status. While retryCount is above zero, an unfinished
 * answer schedules PaperLocalExportManager$11$1 with this callback after delayMillis; once
 * retryCount is zero it reports error 120 instead. A finished answer with no multi-data reports
 * error 121. Only a finished answer that carries data reaches the delegate's onSuccess. Request
 * failures pass straight to the delegate's onError.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;
import com.ucweb.common.util.thread.ThreadManager;

public class ExportQueryCallback implements ApiCallback {

    /*当前剩余调用次数*/
    final int retryCount;
    /*任务Id*/
    final String taskId;
    final ApiCallback delegate;
    /*轮询延时*/
    final long delayMillis;

    ExportQueryCallback(int retryCount, String taskId, ApiCallback delegate, long delayMillis) {
        this.retryCount = retryCount;
        this.taskId = taskId;
        this.delegate = delegate;
        this.delayMillis = delayMillis;
    }

    @Override
    public void onFailure(int i, String s) {
        delegate.onError(i, s);
    }

    @Override
    public void onSuccess(Object o) {
        CommonExportResponseData resultData = (CommonExportResponseData) o;
        // A null response or null data counts as unfinished, so it is retried or ends in error
        // 120.
        boolean isComplete = resultData != null && resultData.getData() != null
                && resultData.getData().isCompleted();
        if (!isComplete) {
            // A count of zero means no more polls: with retryCount 0, an unfinished task ends in
            // error 120 at once.
            if (retryCount > 0) {
                ThreadManager.postDelayed(new PaperLocalExportManager$11$1(this), delayMillis);
            } else {
                delegate.onError(120, "query task status too much time");
            }
        } else {
            ULog.i("oss_export", "Task complete, task id is " + taskId);
            if (resultData.getData().getMultiData() == null || resultData.getData().getMultiData().isEmpty()) {
                delegate.onError(121, "completed but failed");
                return;
            }
            delegate.onSuccess(resultData);
        }
    }
}
