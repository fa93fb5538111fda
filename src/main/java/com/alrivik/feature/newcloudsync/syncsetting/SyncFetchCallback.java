/*
 * Receives the SyncManager result of a settings fetch, reports success or failure to stats, and
 * hands the outcome to the UI thread as a FetchSuccessTask or FetchFailureTask.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import android.webkit.ValueCallback;

import com.uc.base.sync.SyncResult;
import com.ucweb.common.util.thread.ThreadManager;

import app.sync.SyncSettingStats;

import java.util.Map;

public final class SyncFetchCallback implements ValueCallback {
    public final SettingSyncCallback callback;

    public SyncFetchCallback(SettingSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        SyncResult result = (SyncResult) value;
        SettingSyncCallback cb = callback;
        // Only result code 0 counts as success. The data map may still be null or empty, which
        // FetchSuccessTask treats as no remote settings.
        if (result != null && result.getResult() == 0) {
            Map<String, String> syncData = result.getData();
            SyncSettingStats.reportFetchRemoteSuccess();
            if (cb != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, new FetchSuccessTask(cb, syncData));
            }
        } else {
            // A null result is reported with code -1 and a null message. With a null callback only
            // the stats are reported and nothing is posted.
            int errCode = result != null ? result.getResult() : -1;
            String errMsg = result != null ? result.getMessage() : null;
            SyncSettingStats.reportFetchRemoteFailure(errCode, errMsg);
            if (cb != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, new FetchFailureTask(cb, errCode, errMsg));
            }
        }
    }
}
