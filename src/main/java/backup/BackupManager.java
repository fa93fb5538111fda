package backup;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import backup.model.CloudConfig;

/** Checks and path helpers of the automatic backup, and the state of the backups under way. */
public final class BackupManager {

    /** Characters the backup server cannot take in a file name unless it is url-encoded. */
    private static final String UNSAFE_CHARS = " %+#&?=\\:*\"<>|";

    private static final BackupManager INSTANCE = new BackupManager();

    private BackupManager() {
    }

    public static BackupManager getInstance() {
        return INSTANCE;
    }

    /** The state (as sent to the pages) of each backup task that is running or waiting. */
    public List<JSONObject> getRunningAndWaitingBackupState() {
        return cloud.alvania.backup.BackupManager.getInstance().getActiveTaskInfos();
    }

    /** Whether the setting belongs to a signed-in account with a backup in the cloud drive. */
    public static boolean isAccountValid(CloudConfig setting) {
        return setting != null && !TextUtils.isEmpty(setting.getAccountId())
                && !TextUtils.isEmpty(setting.getBackupId());
    }

    /** Whether automatic backup is set up and switched on. */
    public static boolean isAutoBackupEnabled() {
        CloudConfig setting = BackupDatabase.getInstance().getBackupSetting();
        return isAccountValid(setting) && setting.isEnabled();
    }

    /** Whether the name has a character that must be url-encoded, or a control character. */
    public static boolean containsUnsafeChar(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7f || UNSAFE_CHARS.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The folder part of the path, without a trailing separator; empty when there is none. */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent != null ? parent : "";
    }

    /** The folder path ending in a separator. */
    public static String ensureTrailingSlash(String dir) {
        if (dir == null || dir.isEmpty()) {
            return File.separator;
        }
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }
}
