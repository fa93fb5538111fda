/*
 * Answers backup questions from the stored cloud config, and fans backup-state JSON out to the JS
 * bridge, Flutter views, registered listeners and the system notification. Every config query
 * reads BackupDatabase.getInstance().getConfig() and treats a null config or empty account id as
 * "no account", but each query picks its own answer for that case. notifyBackupState is the single
 * entry for state updates: it logs the JSON, routes it by backup_type, and builds the notification
 * fields from it. The listener list is static and shared by all callers, filled by addListener and
 * read on the main thread. The rest are small string, path, battery and CMS checks.
 */
package cloud.alvania.backup;

import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.clouddrive.notification.BackupNotificationManager;
import com.alrivik.feature.clouddrive.notification.NotificationSettings;
import com.alrivik.feature.flutter.FlutterViewManager;

import appcontext.AppContextHolder;
import backup.BackupDatabase;
import backup.model.BackupItemInfo;
import backup.model.CloudConfig;
import jsapi.JsonStringParam;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupHelper {
    public static final int DEFAULT_FLAG = 0;
    /**
     * The class matches a single quote, double quote, comma, less-than or greater-than, and find()
     * means one such character anywhere is enough, so "a,b.jpg" matches.
     */
    private static final Pattern unsafeCharPattern = Pattern.compile("['\",<>]");
    /**
     * addListener fills this list and dispatchToListeners reads it on the main thread; entries are
     * kept in insertion order.
     */
    static List<BackupStateListener> listeners = new ArrayList<>();

    /**
     * Receives the same JSONObject that was passed to notifyBackupState, always on the main
     * thread.
     */
    public interface BackupStateListener {
        void onNotify(JSONObject jsonObject);
    }

    /**
     * Same test as isAccountValid, but on the config read from the database.
     */
    public static boolean isCloudDriveReady() {
        CloudConfig config = BackupDatabase.getInstance().getConfig();
        return config != null && !TextUtils.isEmpty(config.getAccountId());
    }

    /**
     * Checks a config the caller already holds, without reading the database.
     */
    public static boolean isAccountValid(CloudConfig configIfAccountValid) {
        return configIfAccountValid != null && !TextUtils.isEmpty(configIfAccountValid.getAccountId());
    }

    /**
     * Appends a slash only when it is missing: "a/b" becomes "a/b/", while "a/b/" comes back
     * unchanged.
     */
    public static String ensureTrailingSlash(String dirPath) {
        if (!dirPath.endsWith("/")) {
            return dirPath + "/";
        }
        return dirPath;
    }

    /**
     * Cuts at the last slash: "a/b/c" gives "a/b", "a/b/" gives "a/b", "/a" gives "", and "abc"
     * with no slash gives "".
     */
    public static String getParentPath(String dirPath) {
        int indexOf = dirPath.lastIndexOf("/");
        return indexOf < 0 ? "" : dirPath.substring(0, indexOf);
    }

    public static boolean containsUnsafeChar(String fileName) {
        return unsafeCharPattern.matcher(fileName).find();
    }

    public static boolean isBackgroundSwitchHidden() {
        // The CMS default is "1", so the switch counts as hidden unless the config holds some
        // other value.
        return "1".equals(CMSService.getInstance().getParamConfig("cms_clouddrive_background_switch_hiden", "1"));
    }

    public static boolean isBatteryOptimizationIgnored() {
        boolean ignoring = false;
        try {
            // "power" is the system service name for PowerManager.
            PowerManager pm = (PowerManager) AppContextHolder.getContext().getSystemService("power");
            if (pm != null) {
                ignoring = pm.isIgnoringBatteryOptimizations(AppContextHolder.getPackageName());
            }
        } catch (Throwable th) {
        }
        return ignoring;
    }

    public static boolean isPathAllowed(String filePath) {
        BackupDatabase backupDatabase = BackupDatabase.getInstance();
        CloudConfig configIfValid = backupDatabase.getConfig();
        // With no account every path counts as allowed; arePathsAllowed answers false in the same
        // case.
        if (configIfValid == null || TextUtils.isEmpty(configIfValid.getAccountId())) {
            return true;
        }
        return configIfValid.isPathAllowed(filePath);
    }

    public static boolean isAutoBackupEnabled() {
        BackupDatabase backupDatabase = BackupDatabase.getInstance();
        CloudConfig configIfValid = backupDatabase.getConfig();
        // With no account auto backup is reported off.
        if (configIfValid == null || TextUtils.isEmpty(configIfValid.getAccountId())) {
            return false;
        }
        return configIfValid.isAutoBackupEnabled();
    }

    /**
     * Whether auto backup is on for the account with this type switched on. Without an account it
     * is off.
     */
    public static boolean isBackupEnabled(String type) {
        BackupDatabase backupDatabase = BackupDatabase.getInstance();
        CloudConfig configIfValid = backupDatabase.getConfig();
        if (configIfValid == null || TextUtils.isEmpty(configIfValid.getAccountId())) {
            return false;
        }
        // The single type is wrapped in a one-element array for the config's array form.
        return configIfValid.isBackupEnabled(new String[]{type});
    }

    public static boolean isPathDenied(String filePath) {
        // Being the inverse of isPathAllowed, this is false when there is no account.
        return !isPathAllowed(filePath);
    }

    public static boolean arePathsAllowed(String[] filePaths) {
        BackupDatabase backupDatabase = BackupDatabase.getInstance();
        CloudConfig configIfValid = backupDatabase.getConfig();
        // Unlike isPathAllowed, no account means false here.
        if (configIfValid == null || TextUtils.isEmpty(configIfValid.getAccountId())) {
            return false;
        }
        return configIfValid.arePathsAllowed(filePaths);
    }

    private static void dispatchToListeners(final JSONObject jsonObject) {
        // On the main thread the listeners run at once; from any other thread a runnable re-enters
        // this method on the UI thread, where it takes this direct branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (BackupStateListener listener : listeners) {
                listener.onNotify(jsonObject);
            }
            return;
        }
        // Listeners are always notified on the main thread
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                BackupHelper.dispatchToListeners(jsonObject);
            }
        });
    }

    public static void notifyBackupState(JSONObject jsonObject) {
        String backupType = jsonObject.optString("backup_type");
        String jsonBackupStateInfo = jsonObject.toString();
        // The full JSON is logged before any routing, FILE_DIR included.
        ULog.i("CLOUD_DRIVE_BACKUP", "backup notify:\n" + jsonBackupStateInfo);
        // FILE_DIR updates go only to the Flutter file-dir event; the JS event, the listeners and
        // the notification are skipped.
        if ("FILE_DIR".equals(backupType)) {
            FlutterViewManager.getInstance().dispatchEventSafely("onFileDirBackupTaskStatusChanged", jsonBackupStateInfo);
            return;
        }
        JsSdkBridge.getInstance().sendEvent("clouddrive.onBackupStateChange", new JsonStringParam(jsonBackupStateInfo));
        FlutterViewManager.getInstance().dispatchEventSafely("onBackupTaskStatusChanged", jsonBackupStateInfo);
        dispatchToListeners(jsonObject);
        // The notification is built only when the setting allows it; the events and listeners
        // above run either way.
        if (NotificationSettings.isBackupNotificationEnabled()) {
            int failCode = 0;
            // fail_code sits inside a nested fail_item object; if fail_item is not an object,
            // getJSONObject throws and the code stays 0.
            if (jsonObject.has("fail_item")) {
                try {
                    failCode = jsonObject.getJSONObject("fail_item").optInt("fail_code");
                } catch (JSONException e) {
                }
            }
            // Both timestamps come as strings and are parsed as long; a missing, empty or
            // non-numeric value gives 0, for example "1700" becomes 1700 and "abc" becomes 0.
            String strFinishTimestamp = jsonObject.optString("backup_finish_time", "");
            long finishTime = 0;
            if (!TextUtils.isEmpty(strFinishTimestamp)) {
                try {
                    finishTime = Long.parseLong(strFinishTimestamp);
                } catch (Exception e2) {
                }
            }
            String strBeginTimestamp = jsonObject.optString("backup_begin_time", "");
            long beginTime = 0;
            if (!TextUtils.isEmpty(strBeginTimestamp)) {
                try {
                    beginTime = Long.parseLong(strBeginTimestamp);
                } catch (Exception e3) {
                }
            }
            // Missing keys give 0, false or "" through the opt getters, so a partial JSON still
            // updates the notification.
            int state = jsonObject.optInt("state");
            int pauseCode = jsonObject.optInt("pause_code");
            long totalCount = jsonObject.optLong("total_count");
            long remainCount = jsonObject.optLong("remain_count");
            long remainSize = jsonObject.optLong("remain_size");
            long speed = jsonObject.optLong("speed");
            long taskFinishCount = jsonObject.optLong("task_finish_count");
            long taskAppointFinishCount = jsonObject.optLong("task_appoint_finish_count");
            long taskTotalSize = jsonObject.optLong("task_total_size");
            boolean atAppointTime = jsonObject.optBoolean("at_appoint_time");
            boolean appointStatus = jsonObject.optBoolean("appoint_status");
            String startTime = jsonObject.optString("appoint_start_time");
            boolean taskLastAppointValid = jsonObject.optBoolean("task_last_appoint_valid");
            int taskFinishType = jsonObject.optInt("task_finish_type");
            BackupNotificationManager.updateBackupNotification(backupType, state, pauseCode, failCode, totalCount, remainCount, remainSize, speed, taskFinishCount, taskAppointFinishCount, taskTotalSize, atAppointTime, appointStatus, startTime, taskLastAppointValid, taskFinishType, beginTime, finishTime);
        }
    }

    /**
     * Decides whether a record may be backed up again, trying the sources in order: an explicit
     * meta flag, then the dedup setting of its backup item, then true.
     */
    public static boolean allowsRepeatBackup(FileUploadRecord record) {
        if (record.getMetaInfo().has("allow_repeat_backup")) {
            // The key exists here; optBoolean still falls back to true if its value cannot be read
            // as a boolean.
            return record.getMetaInfo().optBoolean("allow_repeat_backup", true);
        }
        String backupId = record.getMetaInfoItem("backup_type");
        if (!TextUtils.isEmpty(backupId)) {
            BackupDatabase backupDatabase = BackupDatabase.getInstance();
            CloudConfig configIfAlive = backupDatabase.getConfig();
            // Without a valid account, or without a backup_type in the meta info, the answer is
            // true.
            if (isAccountValid(configIfAlive)) {
                BackupItemInfo backup = configIfAlive.getBackupItem(backupId);
                // A backup item that is missing or has dedup on forbids repeats.
                if (backup == null || backup.isDedupEnabled()) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    public static void addListener(BackupStateListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
