/*
 * Keeps the cloud sync switch for each setting type in step with the user's remote settings, while
 * the local values live in SyncSettingStore. fetchSettingsFromRemote asks SyncManager for every
 * key in settingKeys. The answer goes through SyncFetchCallback to a FetchSuccessTask or
 * FetchFailureTask on the UI thread, which applies the remote values through applyRemoteSettings
 * or falls back to enableDefaultSettings, then broadcasts the finish notification. uploadSetting
 * pushes one local value back to the server. The CMS flags cms_auto_open_cloud_sync_setting and
 * cms_auto_open_bookshelf_cloud_sync_setting, both true by default, decide which switches start
 * on.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import changestats.SyncSettingChangeStats;
import cms.CmsConfig;
import gate.CloudSyncGate;
import fv2.PreferenceStore;
import app.sync.SyncSettingStats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 同步设置项管理器
 */
public class CloudSyncSettingManager {

    public static  final int DEFAULT_FLAG = 0;

    /**
     * 同步设置项key
     */
    private static final HashMap<SyncSettingType, String> settingKeys = new HashMap<SyncSettingType, String>() {
        {
            // Remote key for each synced type. A type missing from this map, such as FORMDATA, is
            // never fetched, applied from remote or uploaded. HashMap gives no fixed order to the
            // loops below.
            put(SyncSettingType.NAVI, "setting_sync_navi");
            put(SyncSettingType.WALLPAPER, "setting_sync_wallpaper");
            put(SyncSettingType.BOOKMARK, "setting_key_sync_bookmark");
            put(SyncSettingType.BOOKSHELF, "setting_key_sync_bookshelf");
            put(SyncSettingType.HISTORY, "setting_key_sync_history");
            put(SyncSettingType.MARKAD, "setting_key_sync_mark_ad");
        }
    };

    /**
     * Writes first-time local values without uploading or notifying listeners. Navigation,
     * wallpaper and history are off, mark-ad and bookmark follow the general CMS flag, and
     * bookshelf is on if either flag is true.
     */
    public static void initSettingFlags() {
        SyncSettingStore store = SyncSettingStore.getInstance();
        store.saveSetting(SyncSettingType.NAVI, false);
        store.saveSetting(SyncSettingType.WALLPAPER, false);
        store.saveSetting(SyncSettingType.HISTORY, false);

        // For example, general flag false and bookshelf flag true leave bookmark and mark-ad off
        // but bookshelf on.
        boolean autoOpenCloudSyncSetting = CmsConfig.getBoolean("cms_auto_open_cloud_sync_setting", true);
        boolean autoOpenBookshelfCloudSyncSetting = CmsConfig.getBoolean("cms_auto_open_bookshelf_cloud_sync_setting", true);
        store.saveSetting(SyncSettingType.MARKAD, autoOpenCloudSyncSetting);
        // 书架
        store.saveSetting(SyncSettingType.BOOKSHELF, autoOpenCloudSyncSetting || autoOpenBookshelfCloudSyncSetting);
        // 书签
        store.saveSetting(SyncSettingType.BOOKMARK, autoOpenCloudSyncSetting);
    }

    /**
     * 打开默认的同步设置项开关
     */
    static void enableDefaultSettings() {
        // 默认打开除历史记录和表单之外的同步项
        Set<Map.Entry<SyncSettingType, String>> entry = settingKeys.entrySet();
        for (Map.Entry<SyncSettingType, String> item : entry) {
            SyncSettingType type = item.getKey();
            // Of the six mapped types only HISTORY ends up off; the other five are switched on.
            boolean enabled = SyncSettingType.FORMDATA != type && SyncSettingType.HISTORY != type;
            // saveSetting writes the preference without notifying SyncSettingStore listeners. The
            // upload then sends the value just stored, and the marker written after the loop
            // records that this default pass has run.
            SyncSettingStore.getInstance().saveSetting(type, enabled);
            // 上传云端
            uploadSetting(type);
            // 打点
            SyncSettingChangeStats.reportSettingChanged(type, "6");
        }
        // 打个标记，表明已完成一次自动打开同步开关逻辑
        PreferenceStore.putBoolean("sp_open_cloud_sync_by_default", true);
    }

    /**
     * 应用远程配置的同步开关
     */
    static void applyRemoteSettings(Map syncData) {
        // Null or empty remote data changes nothing; FetchSuccessTask handles that case itself
        // before calling here.
        if (syncData == null || syncData.isEmpty()) return;
        Set<Map.Entry<SyncSettingType, String>> entry = settingKeys.entrySet();
        for (Map.Entry<SyncSettingType, String> item : entry) {
            SyncSettingType type = item.getKey();
            String syncSettingItemKey = item.getValue();
            if (type == null || TextUtils.isEmpty(syncSettingItemKey)) continue;
            if (syncData.containsKey(syncSettingItemKey)) {
                // Remote values are expected as strings; any other value type makes this cast
                // throw ClassCastException.
                String enabledStr = (String) syncData.get(syncSettingItemKey);
                if (!TextUtils.isEmpty(enabledStr)) {
                    // Only "true", ignoring case, parses to true, so any other non-empty text
                    // turns the switch off locally. It is saved without re-uploading or notifying
                    // listeners, and a present but empty value leaves the local switch unchanged.
                    boolean enabled = Boolean.parseBoolean(enabledStr);
                    SyncSettingStore.getInstance().saveSetting(type, enabled);
                }
                continue;
            }

            // 如果此次拉取的远程开关中没有返回当前项的开关数据，说明此项开关没有默认远程配置，此时读取本地配置，并上传到云端保存
            boolean autoOpenBookshelfCloudSyncSetting = CmsConfig.getBoolean("cms_auto_open_bookshelf_cloud_sync_setting", true);
            // A key absent from the remote data has no remote value yet, so the local value is
            // uploaded instead. This happens for every type when the general flag is on, and
            // otherwise only for BOOKSHELF when the bookshelf flag is on.
            boolean autoOpenCloudSyncSetting = CmsConfig.getBoolean("cms_auto_open_cloud_sync_setting", true);
            if (autoOpenCloudSyncSetting || (autoOpenBookshelfCloudSyncSetting && type == SyncSettingType.BOOKSHELF)) {
                uploadSetting(type);
            }
        }
    }

    /**
     * 拉取远端同步设置项数据并保存
     */
    public static void fetchSettingsFromRemote(final boolean force) {
        // Without a login, or with the cloud sync gate closed, this returns before any stats or
        // callbacks, so no finish notification is sent.
        if (!AccountManager.getInstance().isLogin() || !CloudSyncGate.isEnabled()) {
            return;
        }
        HashSet<String> set = new HashSet<>();
        Set<Map.Entry<SyncSettingType, String>> entry = settingKeys.entrySet();
        for (Map.Entry<SyncSettingType, String> item : entry) {
            set.add(item.getValue());
        }

        // The force flag travels in this holder until the finish notification, where it becomes
        // the payload 1 or 0.
        SettingSyncCallback callback = new SyncFinishHolder(force);
        SyncSettingStats.reportStartFetchRemote();
        // An empty key set is reported as a failure with code -1 and still posts the failure task,
        // so listeners of the finish notification are told.
        if (set.isEmpty()) {
            SyncSettingStats.reportFetchRemoteFailure(-1, "syncSettingItemKeys is empty");
            ThreadManager.post(ThreadManager.THREAD_UI, new FetchFailureTask(callback, -1, "syncSettingItemKeys is empty"));
        } else {
            SyncManager.getInstance().fetchSettings("quark", set, new SyncFetchCallback(callback));
        }
    }

    /**
     * 同步设置项到远程
     */
    public static void uploadSetting(SyncSettingType type) {
        // Does nothing when the gate is closed; unlike fetching, no login check is made here.
        if (!CloudSyncGate.isEnabled()) return;
        SettingEntry upload = null;
        // Unmapped types produce no upload. The value sent is the one SyncSettingStore currently
        // reports, which is its CMS-based default if the switch was never saved.
        if (settingKeys.containsKey(type)) {
            String key = settingKeys.get(type);
            boolean enabled = SyncSettingStore.getInstance().isSettingEnabled(type);
            upload = new SettingEntry();
            upload.key = key;
            upload.enabled = enabled;
        }

        if (upload != null) {
            SyncSettingStats.reportStartSyncToRemote();
            HashMap<String, String> itemMap = new HashMap<>();
            String enabled = Boolean.toString(upload.enabled);
            itemMap.put(upload.key, enabled);
            // Sends a one-entry map, for example the history key mapped to "false".
            // SyncUploadCallback only logs and reports the result, so a failed upload is not
            // retried here.
            SyncManager.getInstance().uploadSettings("quark", itemMap, new SyncUploadCallback(itemMap));
        }
    }

    /**
     * 拉取回调，携带发起拉取时传入的标记，拉取结束时随通知发出
     */
    static final class SyncFinishHolder implements SettingSyncCallback {
        /**
         * FetchSuccessTask and FetchFailureTask cast their callback to this class to read force,
         * so the callback handed to them must be a SyncFinishHolder.
         */
        final boolean force;

        SyncFinishHolder(boolean force) {
            this.force = force;
        }
    }
}
