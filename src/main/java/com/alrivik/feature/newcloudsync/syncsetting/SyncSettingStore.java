/*
 * Holds the local on/off switch for each sync setting type as a boolean in PreferenceStore. The
 * local keys differ from the remote keys used by CloudSyncSettingManager, and FORMDATA is stored
 * under the password key. isSettingEnabled reads a switch and supplies a default when none was
 * saved, saveSetting writes one silently, and updateSetting writes one and tells registered
 * listeners on the UI thread when the effective value changed. One shared instance is reached
 * through getInstance.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import androidx.annotation.NonNull;

import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;
import fv2.PreferenceStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncSettingStore {

    public interface SyncSettingListener {
        void onSettingChanged(SyncSettingType type, boolean enabled);
    }

    /**
     * The nested holder creates the instance when getInstance first touches it, and class
     * initialisation makes that creation happen once.
     */
    static class InstanceHolder {
        static SyncSettingStore instance = new SyncSettingStore();
    }

    /**
     * A copy-on-write list lets addListener run while a posted notification is iterating.
     * Listeners are never removed here, and a listener added twice is called twice.
     */
    private final List<SyncSettingListener> listeners = new CopyOnWriteArrayList<>();

    public static SyncSettingStore getInstance() {
        return InstanceHolder.instance;
    }


    public void addListener(SyncSettingListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /**
     * Unsaved switches default to off for wallpaper, navigation, history and form data, to the
     * general CMS flag for bookmark and mark-ad, and to either CMS flag for bookshelf. The flags
     * are read on every call, so a CMS change moves these defaults. A null type throws
     * NullPointerException at the switch.
     */
    public boolean isSettingEnabled(SyncSettingType type) {
        boolean autoOpenCloudSyncSetting = CmsConfig.getBoolean("cms_auto_open_cloud_sync_setting", true);
        boolean enabled = false;
        switch (type) {
            case WALLPAPER:
                enabled = PreferenceStore.getStore().getBoolean("setting_cloud_sync_wallpaper", false);
                break;
            case NAVI:
                enabled = PreferenceStore.getStore().getBoolean("setting_cloud_sync_navi", false);
                break;
            case BOOKMARK:
                enabled = PreferenceStore.getStore().getBoolean("setting_cloud_sync_bookmark", autoOpenCloudSyncSetting);
                break;
            case HISTORY:
                enabled = PreferenceStore.getStore().getBoolean("setting_cloud_sync_history", false);
                break;
            case FORMDATA:
                enabled = PreferenceStore.getStore().getBoolean("setting_cloud_sync_password", false);
                break;
            case BOOKSHELF:
                boolean autoOpenBookshelfCloudSyncSetting = CmsConfig.getBoolean("cms_auto_open_bookshelf_cloud_sync_setting", true);
                enabled = PreferenceStore.getStore().getBoolean("setting_cloud_sync_bookshelf",
                    (autoOpenCloudSyncSetting || autoOpenBookshelfCloudSyncSetting));
                break;
            case MARKAD:
                enabled = PreferenceStore.getStore().getBoolean("setting_cloud_sync_markad", autoOpenCloudSyncSetting);
                break;
        }
        return enabled;
    }

    /**
     * Writes without reading the old value and without notifying listeners, so callers that need
     * listeners told use updateSetting.
     */
    public void saveSetting(@NonNull SyncSettingType type, boolean enabled) {
        switch (type) {
            case WALLPAPER:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_wallpaper", enabled);
                break;
            case NAVI:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_navi", enabled);
                break;
            case BOOKMARK:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_bookmark", enabled);
                break;
            case HISTORY:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_history", enabled);
                break;
            case FORMDATA:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_password", enabled);
                break;
            case BOOKSHELF:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_bookshelf", enabled);
                break;
            case MARKAD:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_markad", enabled);
                break;
        }
    }

    public void updateSetting(SyncSettingType type, boolean enabled) {
        // The old value is read before writing and includes the default. For example, saving false
        // for a never-saved bookmark while the general flag is on counts as a change.
        boolean oldEnabled = isSettingEnabled(type);
        switch (type) {
            case WALLPAPER:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_wallpaper", enabled);
                break;
            case NAVI:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_navi", enabled);
                break;
            case BOOKMARK:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_bookmark", enabled);
                break;
            case HISTORY:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_history", enabled);
                break;
            case FORMDATA:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_password", enabled);
                break;
            case BOOKSHELF:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_bookshelf", enabled);
                break;
            case MARKAD:
                PreferenceStore.getStore().putBoolean("setting_cloud_sync_markad", enabled);
                break;
        }
        // An unchanged value notifies nobody. The emptiness check happens here, but the loop runs
        // later on the UI thread with type and enabled captured.
        if (oldEnabled == enabled) return;
        if (!listeners.isEmpty()) {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                for (SyncSettingListener listener : listeners) {
                    listener.onSettingChanged(type, enabled);
                }
            });
        }
    }
}
