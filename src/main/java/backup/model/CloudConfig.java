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
}
