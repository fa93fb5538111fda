package app.clouddrive;

import android.os.Environment;
import android.text.TextUtils;

import backup.BackupDatabase;
import backupmodel.BackupTask;
import cloud.alvania.backup.BackupFacade;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The cloud-drive backup's account and setting steps: loading the backup account, opening the
 * backup for some types, keeping the chosen folders of a type, syncing the setting after a
 * change, and the album lists the setting pages show. Albums are named by their folder path, as
 * {@link CDBackupDataSource} lists them.
 */
public final class BackupUtil {

    /** The outcome of loading the backup account or of saving backup folders. */
    public interface Callback {
        void onSuccess();

        void onFail();
    }

    /** A {@link Callback} for a check that the backup account is loaded. */
    public interface BackupCheckCallback extends Callback {
    }

    /** The general photo albums: the camera folder of the shared storage. */
    public static final List<String> GENERAL_ALBUM_DIRS = Collections.unmodifiableList(generalAlbumDirs());

    private static volatile String backupId;
    private static volatile String memberType;

    private BackupUtil() {
    }

    private static List<String> generalAlbumDirs() {
        List<String> dirs = new ArrayList<>();
        dirs.add(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getAbsolutePath());
        return dirs;
    }

    /** Reads the current setting and remembers its backup id. */
    public static void init() {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        backupId = setting != null ? setting.getBackupId() : null;
    }

    /** Forgets the account state when the backup shuts down. */
    public static void onShutdown() {
        backupId = null;
    }

    /** Takes the backup id of a changed setting. */
    public static void applyConfig(BackupTask config) {
        if (config != null) {
            backupId = config.getBackupId();
        }
    }

    public static void setBackupId(String id) {
        backupId = id;
    }

    public static String getBackupId() {
        return backupId;
    }

    /** A new backup run of the account starts: the account becomes the current one. */
    public static void resetForNewTask(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            backupId = accountId;
        }
    }

    /**
     * Loads the backup account (the stored setting) and calls back on the main thread: success
     * when the setting has its id, failure otherwise.
     */
    public static void loadBackupAccount(Callback callback) {
        BackupRecordStore.SettingCallback onLoaded = setting -> {
            if (setting != null && !TextUtils.isEmpty(setting.getId())) {
                applyConfig(setting);
                ThreadManager.post(2, () -> {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                });
            } else {
                ThreadManager.post(2, new BackupFailNotifyTask(callback));
            }
        };
        BackupTask loaded = BackupRecordStore.getInstance().getCurrentSettingOrLoad(onLoaded);
        if (loaded != null) {
            onLoaded.onSuccess(loaded);
        }
    }

    /**
     * Keeps the chosen folders of the backup type (the strings of the array) in the current
     * setting and saves it.
     */
    public static void saveBackupDirs(String backupType, String remotePath, String localPath, JSONArray dirs) {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        if (setting == null || TextUtils.isEmpty(backupType)) {
            return;
        }
        List<String> list = new ArrayList<>();
        if (dirs != null) {
            for (int i = 0; i < dirs.length(); i++) {
                String dir = dirs.optString(i);
                if (!TextUtils.isEmpty(dir)) {
                    list.add(dir);
                }
            }
        }
        setting.setDirs(backupType, list);
        BackupRecordStore.getInstance().saveCurrentSettingAsync(setting);
    }

    /** Hands a changed setting to the running backup. */
    public static void syncSetting(BackupTask setting) {
        if (setting != null) {
            BackupFacade.onBackupSettingChanged(BackupDatabase.getInstance().getConfig(), "syncSetting");
        }
    }

    /** Types were switched on (from the source named): the backup starts for them. */
    public static void notifyBackupTypesChanged(String source, List<String> switchOnTypes, BackupTask setting) {
        if (switchOnTypes == null || switchOnTypes.isEmpty() || setting == null) {
            return;
        }
        BackupFacade.startBackupFrom(true, source);
    }

    /** A file scan ended: photo folders that appeared since are added when all folders are backed up. */
    public static void onScanEnd() {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        if (setting != null && !TextUtils.isEmpty(setting.getId()) && setting.isSwitchOn("IMAGE")
                && setting.isAllDirs("IMAGE")) {
            ThreadManager.execute(new CloudBackupDirsMerger(setting));
        }
    }

    /** The cloud-drive member type changed: the running backup re-reads its limits from the setting. */
    public static void onMemberTypeChanged(String type) {
        if (TextUtils.equals(memberType, type)) {
            return;
        }
        memberType = type;
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        if (setting != null) {
            BackupFacade.onBackupSettingChanged(BackupDatabase.getInstance().getConfig(), "memberTypeChanged");
        }
    }

    /**
     * Switches the backup on for the types, from the entry named; saves the setting and starts
     * the backup. False when there is no loaded setting.
     */
    public static boolean openBackup(String entry, String[] types) {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        if (setting == null || TextUtils.isEmpty(setting.getId()) || types == null) {
            return false;
        }
        List<String> switchedOn = new ArrayList<>();
        for (String type : types) {
            if (type != null && !setting.isSwitchOn(type) && setting.setSwitchOn(type, true)) {
                switchedOn.add(type);
            }
        }
        if (!switchedOn.isEmpty()) {
            BackupRecordStore.getInstance().saveCurrentSettingAsync(setting);
            BackupFacade.onBackupSettingChanged(BackupDatabase.getInstance().getConfig(), "openBackup#" + entry);
            notifyBackupTypesChanged(entry, switchedOn, setting);
        } else {
            BackupFacade.startBackupFrom(true, entry);
        }
        return true;
    }

    /** The albums of the backup type: photo or video folders; with general, only the general ones present. */
    public static List<String> getAlbumList(String backupType, boolean general) {
        List<String> albums;
        if ("IMAGE".equals(backupType)) {
            albums = CDBackupDataSource.getImageDirs();
        } else if ("VIDEO".equals(backupType)) {
            albums = CDBackupDataSource.getVideoAlbumList();
        } else {
            albums = new ArrayList<>();
        }
        if (general) {
            albums.retainAll(GENERAL_ALBUM_DIRS);
        }
        return albums;
    }

    /**
     * The folders a new backup of the type starts with: the general albums (those present, or all
     * of them when present is false) and, for photos, none else.
     */
    public static List<String> getDefaultBackupDirs(String backupType, boolean present) {
        if (!"IMAGE".equals(backupType) && !"VIDEO".equals(backupType)) {
            return new ArrayList<>();
        }
        if (!present) {
            return new ArrayList<>(GENERAL_ALBUM_DIRS);
        }
        Set<String> dirs = new LinkedHashSet<>(getAlbumList(backupType, false));
        dirs.retainAll(GENERAL_ALBUM_DIRS);
        return new ArrayList<>(dirs);
    }
}
