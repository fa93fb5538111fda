/*
 * Turns the outcome of one "screen_pre_detect" algorithm run into a single Integer for a
 * ValueCallback. A success yields the "screen_cls" value, and an error yields -1. A task record is
 * written only when reportEnabled is set; ImageSniffHelper sets it at most about once per 10
 * seconds and otherwise also passes a null taskId.
 */
package com.alrivik.feature.study.main.util;

import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.Map;

public class DetectResultCallback implements WamaResultCallback {
    final boolean reportEnabled;
    final String taskId;
    final ValueCallback callback;

    DetectResultCallback(long startTime,
                         boolean reportEnabled, String taskId,
                         ValueCallback callback) {
        this.reportEnabled = reportEnabled;
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void onResult(String algoMsg, Map<String, Object> algoResult, Map<String, String> reportParams) {
        long currentTime = System.currentTimeMillis();
        // report success
        if (reportEnabled) {
            if (reportParams != null) {
                // This writes into the caller's map, adding the current sniff count from
                // ImageSniffHelper before the record is made.
                reportParams.put("sniff_count", String.valueOf(ImageSniffHelper.getSniffCount()));
            }
            WamaTaskRecordHelper.recordTask(
                    "screen_pre_detect",
                    taskId, true, 0, reportParams, null, false
            );
        }
        // A null result map, a missing key or a non-Integer value all fall back to -1.
        if (algoResult != null && algoResult.get("screen_cls") instanceof Integer) {
            callback.onReceiveValue((Integer) algoResult.get("screen_cls"));
        } else {
            callback.onReceiveValue(-1);
        }
    }

    @Override
    public void onError(String algoMsg, int errorCode, String errorStr) throws RemoteException {
        long currentTime = System.currentTimeMillis();
        // report failure
        if (reportEnabled) {
            WamaTaskRecordHelper.recordTask(
                    "screen_pre_detect",
                    taskId, false, 0, null, errorStr, false
            );
        }
        callback.onReceiveValue(-1);
    }
}
