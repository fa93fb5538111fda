package com.alrivik.feature.newcloudsync.syncsetting;

/**
 * Reads and switches the per-type cloud sync settings for the rest of the app. The values live in
 * {@link SyncSettingStore}; a switch made here notifies the store's listeners when the effective
 * value changes.
 */
public final class SyncSettingManager {

    private static final SyncSettingManager sInstance = new SyncSettingManager();

    private SyncSettingManager() {
    }

    public static SyncSettingManager getInstance() {
        return sInstance;
    }

    /** Whether sync of this type is switched on (saved value, else its default). */
    public boolean isEnabled(SyncSettingType type) {
        return SyncSettingStore.getInstance().isSettingEnabled(type);
    }

    public boolean isSwitchOn(SyncSettingType type) {
        return isEnabled(type);
    }

    public boolean isSyncEnabled(SyncSettingType type) {
        return isEnabled(type);
    }

    /** Stores the switch locally; the caller pushes it to the cloud when it needs to. */
    public void setEnabled(SyncSettingType type, boolean enabled) {
        SyncSettingStore.getInstance().updateSetting(type, enabled);
    }

    public void setSwitch(SyncSettingType type, boolean enabled) {
        setEnabled(type, enabled);
    }

    /** Stores the switch and uploads it to the cloud settings. */
    public void setSyncEnabled(SyncSettingType type, boolean enabled) {
        setEnabled(type, enabled);
        CloudSyncSettingManager.uploadSetting(type);
    }
}
