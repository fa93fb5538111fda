/*
 * Runs on the UI thread after a successful fetch. It applies the remote switch values or, when the
 * server returned none, decides whether to switch sync on by default, then broadcasts the
 * sync-finish notification with the force flag as 1 or 0.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.msg.NotificationDef;

import changestats.SyncSettingChangeStats;
import cms.CmsConfig;
import messaging.EventCenter;
import fv2.PreferenceStore;

import java.util.Map;

public final class FetchSuccessTask implements Runnable {

    public final SettingSyncCallback callback;
    public final Map data;

    public FetchSuccessTask(SettingSyncCallback callback, Map data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        // Non-empty remote data is applied. Empty or null data falls back to local defaults, but
        // only if the reject count stored in PreferenceStore is 0 or below.
        if (data != null && !data.isEmpty()) {
            CloudSyncSettingManager.applyRemoteSettings(data);
        } else {
            // 远端无设置数据且用户未拒绝过开启时，按配置默认打开同步
            if (PreferenceStore.getInt("reject_open_cloud_sync_count", 0) <= 0) {
                // With the general CMS flag on, every mapped switch except history is turned on
                // and uploaded. Otherwise, if the bookshelf flag is on, only bookshelf is saved as
                // on, uploaded and reported with the same source code "6" that
                // enableDefaultSettings uses.
                if (CmsConfig.getBoolean("cms_auto_open_cloud_sync_setting", true)) {
                    CloudSyncSettingManager.enableDefaultSettings();
                    ULog.i("CloudSyncSettingManager", "remote setting data is empty, open cloud sync setting by default");
                } else if (CmsConfig.getBoolean("cms_auto_open_bookshelf_cloud_sync_setting", true)) {
                    SyncSettingType type = SyncSettingType.BOOKSHELF;
                    SyncSettingStore.getInstance().saveSetting(type,
                            SyncSettingType.FORMDATA != type && SyncSettingType.HISTORY != type);
                    CloudSyncSettingManager.uploadSetting(type);
                    SyncSettingChangeStats.reportSettingChanged(type, "6");
                }
            }
        }

        // Sent on every path, even when nothing was applied, so listeners always learn that the
        // fetch has finished; the cast needs a SyncFinishHolder callback.
        EventCenter.getInstance().send(NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH, ((CloudSyncSettingManager.SyncFinishHolder) callback).force ? 1 : 0);

        ULog.i("CloudSyncSettingSdk", "fetch remote sync setting data success -> data=" + (data != null ? JSON.toJSONString(data) : ""));
    }
}
