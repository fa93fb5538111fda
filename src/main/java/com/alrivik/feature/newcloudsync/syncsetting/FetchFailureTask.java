/*
 * Runs on the UI thread after a failed settings fetch, leaving local switches untouched. It
 * broadcasts the sync-finish notification with the force flag as 1 or 0 and logs the error code
 * and message.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.EventCenter;

public final class FetchFailureTask implements Runnable {

    public final SettingSyncCallback callback;
    public final int errCode;
    public final String errMsg;

    public FetchFailureTask(SettingSyncCallback callback, int errCode, String errMsg) {
        this.callback = callback;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public final void run() {
        EventCenter.getInstance().send(NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH, ((CloudSyncSettingManager.SyncFinishHolder) callback).force ? 1 : 0);
        ULog.e("CloudSyncSettingSdk", "fetch remote sync setting data fail, errCode=" + errCode + " errMsg=" + errMsg);
    }
}
