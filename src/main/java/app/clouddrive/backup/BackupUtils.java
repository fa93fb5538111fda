/*
 * Static helpers around the backup task that BackupRecordStore currently holds, plus fan-out of
 * task state JSON. Each task query reads getCurrentSetting afresh and treats a null task or empty
 * backup id as no task, with its own default result for that case. notifyBackupTaskState logs a
 * state update and routes it by backup_type to Flutter, the JS dispatcher, registered listeners
 * and the notifier. Listeners join through addListener and are called only on the main looper.
 */
package app.clouddrive.backup;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import app.clouddrive.BackupRecordStore;

import app.cloud.signin.PhoneBackupSignIn;

import backupmodel.BackupItem;
import backupmodel.BackupTask;

import com.uc.base.jssdk.JsEventDispatcher;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.notification.BackupNotifier;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.ucweb.common.util.thread.ThreadManager;

import jsmessage.JsJsonMessage;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupUtils {
    public static final int STATE_IDLE = 0;
    private static final BackupLogger.TaggedLogger log = BackupLogger.forClass("Utils");
    /**
     * Matches a single quote, double quote, comma, less-than or greater-than anywhere in the
     * string.
     */
    private static final Pattern UNSAFE_CHARS = Pattern.compile("['\",<>]");
    /**
     * Filled by addListener without duplicates and walked by dispatchState on the main looper.
     */
    static List<BackupStateListener> listeners = new ArrayList<>();

    public static boolean hasActiveTask() {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        return setting != null && (!TextUtils.isEmpty(setting.getBackupId()));
    }

    public static boolean isBatteryOptimizationIgnored() {
        boolean ignored = false;
        // A missing PowerManager or any Throwable from the lookup or the query leaves the result
        // false.
        try {
            PowerManager pm = (PowerManager) AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                ignored = pm.isIgnoringBatteryOptimizations(AppContextHolder.getPackageName());
            }
        } catch (Throwable ignore) {
        }
        return ignored;
    }

    public static boolean isTaskValid(BackupTask setting) {
        return setting != null && !TextUtils.isEmpty(setting.getBackupId());
    }

    public static String appendSlash(String path) {
        // Adds a slash only when missing: "a/b" becomes "a/b/", "a/b/" is returned as is; a null
        // path throws NullPointerException.
        return !path.endsWith("/") ? path + "/" : path;
    }

    public static String parentPath(String path) {
        // Cuts at the last slash: "a/b/c.txt" gives "a/b", "/x" gives "", and "file" with no slash
        // also gives "".
        int index = path.lastIndexOf("/");
        if (index < 0) {
            return "";
        }
        return path.substring(0, index);
    }

    /**
     * Check if string contains unsafe characters
     */
    public static boolean hasUnsafeChars(String value) {
        Matcher m = UNSAFE_CHARS.matcher(value);
        return m.find();
    }

    /**
     * Whether the CMS background switch flag is set ("1" by default)
     */
    public static boolean isBackgroundSwitchOn() {
        String paramConfig = CMSService.getInstance().getParamConfig("cms_clouddrive_background_switch_hiden",
                "1");
        // Exact match only, so any other value, such as "0" or "true", makes this return false.
        return "1".equals(paramConfig);
    }

    public static boolean isPathAllowed(String filePath) {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        // With no valid task nothing is filtered, so every path counts as allowed and
        // isPathBlocked returns false.
        if (setting == null || TextUtils.isEmpty(setting.getBackupId())) {
            return true;
        }
        return setting.isPathAllowed(filePath);
    }

    public static boolean isTaskRunnable() {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        // Unlike isPathAllowed, no task here means not runnable.
        if (setting == null || TextUtils.isEmpty(setting.getBackupId())) {
            return false;
        }
        return setting.isEnabled();
    }

    public static boolean isPathBlocked(String filePath) {
        return !isPathAllowed(filePath);
    }

    public static boolean containsAny(String[] files) {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        if (setting == null || TextUtils.isEmpty(setting.getBackupId())) {
            return false;
        }
        return setting.containsAny(files);
    }

    private static void dispatchState(final JSONObject json) {
        // Listeners run only on the main looper; from any other thread the call reposts itself
        // through ThreadManager and repeats this check when the posted task runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (BackupStateListener stateListener : listeners) {
                stateListener.onStateChanged(json);
            }
        } else {
            ThreadManager.post(2, () -> {
                dispatchState(json);
            });
        }
    }

    public static void notifyBackupTaskState(JSONObject json) {
        // A missing backup_type comes back as an empty string, which sends the JSON down the
        // general branch.
        String backupType = json.optString("backup_type");
        String msg = json.toString();
        log.infoWithType(backupType, "notifyBackupTaskState", "json", msg);
        // Directory backups reach only Flutter and PhoneBackupSignIn; they skip the JS event, the
        // state listeners and the notifier.
        if ("FILE_DIR".equals(backupType)) {
            FlutterViewManager.getInstance().dispatchEventSafely("onFileDirBackupTaskStatusChanged", msg);
            PhoneBackupSignIn.handleBackupEvent(json);
        } else {
            JsEventDispatcher.getInstance().dispatchEvent("clouddrive.onBackupStateChange", new JsJsonMessage(msg));
            FlutterViewManager.getInstance().dispatchEventSafely("onBackupTaskStatusChanged", msg);
            dispatchState(json);
            // Only the notifier update depends on this setting; the JS, Flutter and listener
            // dispatch above happen regardless.
            if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
                int failCode = 0;
                // failCode stays 0 when fail_item is absent or not a JSON object, and optInt gives
                // 0 when it lacks fail_code.
                if (json.has("fail_item")) {
                    try {
                        JSONObject failItem = json.getJSONObject("fail_item");
                        failCode = failItem.optInt("fail_code");
                    } catch (JSONException e) {
                    }
                }
                long taskFinishTime = 0;
                long taskBeginTime = 0;
                // Times arrive as strings; a missing, empty or non-numeric value leaves 0, e.g.
                // "1700" parses to 1700 but "abc" stays 0.
                String strTaskFinishTime = json.optString("backup_finish_time", "");
                if (!TextUtils.isEmpty(strTaskFinishTime))
                    try {
                        taskFinishTime = Long.parseLong(strTaskFinishTime);
                    } catch (Exception e) {
                    }
                String strTaskBeginTime = json.optString("backup_begin_time", "");
                if (!TextUtils.isEmpty(strTaskBeginTime))
                    try {
                        taskBeginTime = Long.parseLong(strTaskBeginTime);
                    } catch (Exception e) {
                    }
                // The other fields use opt defaults, so missing keys reach the notifier as 0,
                // false or an empty string.
                BackupNotifier.updateTask(backupType, json.optInt("state"), json.optInt("pause_code"), failCode, json.optLong("total_count"),
                        json.optLong("remain_count"), json.optLong("remain_size"), json.optLong("speed"), json.optLong("task_finish_count"),
                        json.optLong("task_appoint_finish_count"), json.optLong("task_total_size"), json.optBoolean("at_appoint_time"),
                        json.optBoolean("appoint_status"), json.optString("appoint_start_time"), json.optBoolean("task_last_appoint_valid"),
                        json.optInt("task_finish_type"), taskBeginTime, taskFinishTime);
            }
        }
    }

    public static boolean allowRepeatBackup(FileUploadRecord record) {
        boolean allowRepeat = true;
        // An explicit allow_repeat_backup flag in the meta info wins, falling back to true when it
        // cannot be read as a boolean.
        if (record.getMetaInfo().has("allow_repeat_backup")) {
            allowRepeat = record.getMetaInfo().optBoolean("allow_repeat_backup", true);
        } else {
            String backupType = record.getMetaInfoItem("backup_type");
            // Without a backup_type or a valid current task, repeats stay allowed.
            if (!TextUtils.isEmpty(backupType)) {
                BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
                if (BackupUtils.isTaskValid(setting)) {
                    BackupItem backupItem = setting.getItem(backupType);
                    // Repeats are refused when the current task has no item for this type or its
                    // item skips repeats.
                    if (backupItem == null || backupItem.isRepeatSkipped()) {
                        allowRepeat = false;
                    }
                }
            }
        }
        return allowRepeat;
    }

    public static void addListener(BackupStateListener listener) {
        // Duplicates are found through List.contains, i.e. equals, so adding the same listener
        // twice registers it once.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public interface BackupStateListener {
        void onStateChanged(JSONObject state);
    }
}
