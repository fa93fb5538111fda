/*
 * Records the outcome of a "screen_pre_detect_gpu_init" task under the given taskId and does
 * nothing else. A success passes the algorithm's report params through. A failure records no
 * params and no message, so errorCode and errorStr do not reach the record. No caller is notified
 * in either case.
 */
package com.alrivik.feature.study.main.util;

import android.os.RemoteException;

import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.Map;

public class GpuInitCallback implements WamaResultCallback {
    final String taskId;

    GpuInitCallback(long startTime, String algoVersion, String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void onResult(String algoMsg, Map<String, Object> algoResult, Map<String, String> reportParams) {
        long currentTime = System.currentTimeMillis();
        // report success
        WamaTaskRecordHelper.recordTask(
                "screen_pre_detect_gpu_init",
                taskId, true, 0, reportParams, null, false
        );
    }

    @Override
    public void onError(String algoMsg, int errorCode, String errorStr) throws RemoteException {
        // report failure
        WamaTaskRecordHelper.recordTask(
                "screen_pre_detect_gpu_init",
                taskId, false, 0, null, null, false
        );
    }
}
