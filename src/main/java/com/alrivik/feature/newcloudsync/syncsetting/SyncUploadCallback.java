/*
 * Logs the outcome of uploading one setting switch and reports it to stats; it neither changes
 * local values nor retries.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.sync.SyncResult;
import com.uc.sdk.ulog.ULog;

import app.sync.SyncSettingStats;

import java.util.Map;

public final class SyncUploadCallback implements ValueCallback {

    public final Map data;

    public SyncUploadCallback(Map data) {
        this.data = data;
    }

    @Override
    public final void onReceiveValue(Object value) {
        SyncResult result = (SyncResult) value;
        // Result code 0 means success, and the uploaded map is then logged as JSON.
        if (result != null && result.getResult() == 0) {
            ULog.i("CloudSyncSettingSdk", "sync setting data to remote success -> data=" + JSON.toJSONString(data));
            SyncSettingStats.reportSyncToRemoteSuccess();
        } else {
            // A null result is reported as code -1 with a null message.
            int errCode = result != null ? result.getResult() : -1;
            String errMsg = result != null ? result.getMessage() : null;
            ULog.e("CloudSyncSettingSdk", "sync setting data to remote fail -> errCode=" + errCode + " errMsg=" + errMsg);
            SyncSettingStats.reportSyncToRemoteFailure(errCode, errMsg);
        }
    }
}
