package backup.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The automatic backup setting of the signed-in account: which account and backup it belongs
 * to, whether it is on, its feature flags, and the settings of each file type.
 */
public class CloudConfig {

    /** Every backup type, the folder backup FILE_DIR included. */
    public static final String[] ALL_TYPES = backupmodel.BackupTask.ALL_TYPES;

    /** Flag: files deleted in the cloud drive are judged and marked locally. */
    public static final int FLAG_DELETED_JUDGE = 1;

    /** Flag: the per-type size bounds apply. */
    public static final int FLAG_SIZE_LIMIT = 1 << 1;

    private String accountId;
    /** The id of this device's backup in the cloud drive. */
    private String backupId;
    /** The cloud user (and folder) the backup goes to. */
    private String uid;
    private boolean enabled;
    private int flags;
    private Map<String, BackupItemInfo> items = new HashMap<>();
    /** Whether backups wait for Wi-Fi; the user turns the mobile network on for them. */
    private boolean wifiOnly = true;
    /** Whether backups may go on while the app is in the background. */
    private boolean backgroundEnabled = true;
    /** Types whose backup the user paused. */
    private Map<String, Boolean> pausedByUser = new HashMap<>();
    /** Per type, when the backup was paused until its appointed time window (0: not paused). */
    private Map<String, Long> appointPauseTimes = new HashMap<>();

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean checkFlag(int flag) {
        return (flags & flag) == flag;
    }

    /** The settings of a file type, or null when the type has none. */
    public BackupItemInfo getItemInfo(String type) {
        return type == null ? null : items.get(type);
    }

    public void setItemInfo(String type, BackupItemInfo info) {
        if (type != null) {
            if (info == null) {
                items.remove(type);
            } else {
                items.put(type, info);
            }
        }
    }

    /** Whether the size bounds apply to the type: the flag is on and the type is set up. */
    public boolean isSizeLimitEnabled(String type) {
        return checkFlag(FLAG_SIZE_LIMIT) && getItemInfo(type) != null;
    }

    /** The local paths backed up for the type; empty when the type has none. */
    public List<String> getPathsByType(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info != null ? new ArrayList<>(info.getPaths()) : new ArrayList<>();
    }

    /** The type is not backed up: it has no settings or they are switched off. */
    public boolean isTypeDisabled(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info == null || !info.isEnabled();
    }

    /** Whether a modification-time range limits the files of the type. */
    public boolean hasTimeRange(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info != null && info.hasRangeTime();
    }

    /** Whether every folder of the type is backed up. */
    public boolean isBackupAllDirs(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info != null && info.isAllSelected();
    }

    public BackupItemInfo getBackupItemInfo(String type) {
        return getItemInfo(type);
    }

    public BackupItemInfo getItem(String type) {
        return getItemInfo(type);
    }

    public BackupItemInfo getBackupItem(String type) {
        return getItemInfo(type);
    }

    /** The album folders selected for the type; empty when the type has none. */
    public List<String> getBackupDirs(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info != null ? new ArrayList<>(info.getDirs()) : new ArrayList<>();
    }

    /** Sets the album folders of the type (setting the type up when it has no settings yet). */
    public void saveBackupDirs(String type, List<String> dirs) {
        if (type == null) {
            return;
        }
        BackupItemInfo info = getItemInfo(type);
        if (info == null) {
            info = new BackupItemInfo();
            setItemInfo(type, info);
        }
        info.setDirs(dirs != null ? new ArrayList<>(dirs) : new ArrayList<>());
    }

    public void setAlbumDirs(String type, List<String> dirs) {
        saveBackupDirs(type, dirs);
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /** Whether the type may back up over the mobile network (the setting holds for every type). */
    public boolean isMobileNetworkAllowed(String type) {
        return !wifiOnly;
    }

    /** Whether the type waits for Wi-Fi (the setting holds for every type). */
    public boolean isWifiOnly(String type) {
        return wifiOnly;
    }

    /** Whether the type may back up while the app is in the background (the setting holds for every type). */
    public boolean isBackgroundEnabled(String type) {
        return backgroundEnabled;
    }

    /** Whether the type may not back up while the app is in the background. */
    public boolean isBackgroundLimited(String type) {
        return !isBackgroundEnabled(type);
    }

    /** Whether the type's backups are appointed to a daily time window. */
    public boolean isAppointEnabled(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info != null && info.hasTimeWindow();
    }

    /**
     * Whether a file lies where the backup takes files from: a switched-on type that backs up all
     * its folders, or one of whose paths holds the file.
     */
    public boolean isPathAllowed(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        for (BackupItemInfo info : items.values()) {
            if (info == null || !info.isEnabled()) {
                continue;
            }
            if (info.isAllSelected()) {
                return true;
            }
            for (String path : info.getPaths()) {
                if (path != null && !path.isEmpty() && (filePath.equals(path)
                        || filePath.startsWith(path.endsWith("/") ? path : path + "/"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether automatic backup is on for any of the types (see {@link #isBackupEnabled}). */
    public boolean arePathsAllowed(String[] types) {
        return isBackupEnabled(types);
    }

    /** Whether a modification-time range limits the files of the type (see {@link #hasTimeRange}). */
    public boolean isRangeLimited(String type) {
        return hasTimeRange(type);
    }

    /** The start of the type's appointed daily window; "" when it has none. */
    public String getAppointStartTime(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info == null || info.getStartTime() == null ? "" : info.getStartTime();
    }

    /** The end of the type's appointed daily window; "" when it has none. */
    public String getAppointEndTime(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info == null || info.getEndTime() == null ? "" : info.getEndTime();
    }

    /** Whether automatic backup is on for the account. */
    public boolean isAutoBackupEnabled() {
        return enabled;
    }

    /** The type is switched off (see {@link #isTypeDisabled}). */
    public boolean isSwitchOff(String type) {
        return isTypeDisabled(type);
    }

    /** Whether every folder of the type is backed up (setting the type up when needed). */
    public void setSelectAll(String type, boolean selectAll) {
        if (type == null) {
            return;
        }
        BackupItemInfo info = getItemInfo(type);
        if (info == null) {
            info = new BackupItemInfo();
            setItemInfo(type, info);
        }
        info.setAllSelected(selectAll);
    }

    /** Whether automatic backup is on and at least one of the types is switched on. */
    public boolean isBackupEnabled(String[] types) {
        if (!enabled || types == null) {
            return false;
        }
        for (String type : types) {
            if (!isTypeDisabled(type)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPausedByUser(String type) {
        Boolean paused = type == null ? null : pausedByUser.get(type);
        return paused != null && paused;
    }

    public void setPausedByUser(String type, boolean paused) {
        if (type != null) {
            pausedByUser.put(type, paused);
        }
    }

    public long getAppointPauseTime(String type) {
        Long time = type == null ? null : appointPauseTimes.get(type);
        return time != null ? time : 0L;
    }

    public void setAppointPauseTime(String type, long time) {
        if (type != null) {
            appointPauseTimes.put(type, time);
        }
    }

    /** The type pauses on low battery and the battery is low now (and not charging). */
    public boolean isBatteryLow(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info != null && info.isLowBatteryPause() && backupmodel.BackupTask.isBatteryLowNow();
    }

    /** Whether a clear of the type's tasks keeps its finished records (and removes the rest). */
    public boolean isClearEnabled(String type) {
        BackupItemInfo info = getItemInfo(type);
        return info != null && info.isKeepFinishedRecords();
    }
}
