/*
 * Static entry points through which the rest of the app drives the backup. Most of them hand off
 * to the shared BackupManager, FileTaskTracker or the notification and state helpers. Starting the
 * backup always runs on the UI thread and logs a cold-start event at most once, using the started
 * flag. A settings change refreshes the manager's tasks and the tracker. For a valid account it
 * also notifies Flutter and the toolbar, resets task timing, and passes the config to
 * BackupDbStore. Summary helpers turn task states into BackupItem rows and a network flag.
 */
package cloud.alvania.backup;

import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.MainThread;

import backup.BackupDatabase;
import backup.BackupStateInfo;
import backup.BackupTaskState;

import app.clouddrive.BackupItem;

import com.alrivik.feature.clouddrive.backup.model.Task;
import backup.FileTaskTracker;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.notification.NotificationSettings;
import com.alrivik.feature.clouddrive.upload.CloudDriveStateHolder;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.ucweb.common.util.thread.ThreadManager;

import clouddrive.upload2.CloudBackupActivityManager;

import filescan.FileScanManager;

import cloud.pelvano.BackupCloudPelvaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import message.ToolbarMsgIds;

import messaging.NotificationCenter;

public class BackupFacade {

    /**
     * Only ever set to true in this class, so the cold-start event is sent at most once per class
     * load.
     */
    private static boolean started = false;

    public static final String TRIGGER_FILE_SCAN_END = "fileScanEnd";
    public static final String TRIGGER_LOGIN = "login";
    public static final String TRIGGER_DEEPLINK = "deeplink";
    public static final String TRIGGER_ALIVE = "alive";

    public static void prepare() {
        BackupManager.InstanceHolder.getSharedInstance().enterSpeedMode();
    }

    public static void reload() {
        BackupManager.InstanceHolder.getSharedInstance().exitSpeedMode();
    }

    public static List<BackupTaskState> getBackupFileList(List<String> fileTypes, boolean includeDeleted) {
        return BackupManager.InstanceHolder.getSharedInstance().getTaskConfigs(fileTypes, includeDeleted);
    }

    public static int getBackupCount(String fileType) {
        return BackupManager.InstanceHolder.getSharedInstance().getTaskCount(fileType);
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * Tears down in order: manager background state, notifications, the upload state holder, then
     * the file tracker.
     */
    public static void stopAll() {
        BackupManager.InstanceHolder.getSharedInstance().onBackgroundStateChanged();
        NotificationSettings.cancelAll();
        CloudDriveStateHolder.getInstance().clear();
        FileTaskTracker.stop();
    }

    /**
     * refreshTasks and the tracker update run even when the account is invalid. The Flutter event
     * and toolbar message sit in a try block that swallows any exception, so the cache clearing
     * and BackupDbStore update still run. The product cache is cleared only when isBackupEnabled
     * is false for ALL_TYPES.
     */
    public static void onBackupSettingChanged(backup.model.CloudConfig config, String fromAction) {
        String[] fileTypes = backup.model.CloudConfig.ALL_TYPES;

        ULog.i("CLOUD_DRIVE_BACKUP", "onBackupSettingChanged, fromAction=" + fromAction);
        BackupManager.InstanceHolder.getSharedInstance().refreshTasks();
        FileTaskTracker.update(config);
        if (BackupHelper.isAccountValid(config)) {
            try {
                JSONObject data = new JSONObject();
                data.put("backup_status", config.isBackupEnabled(fileTypes));
                FlutterViewManager.getInstance().dispatchEventSafely("onBackupConfigChanged", data.toString());
                NotificationCenter.getInstance().post(ToolbarMsgIds.MSG_BACKUP_CONFIG_CHANGED);
            } catch (Exception ignored) {
            }
            BackupCloudPelvaNo.INSTANCE.clearTaskTime(config.getUid());
            if (!config.isBackupEnabled(fileTypes)) {
                CloudBackupActivityManager.instance.clearProductCache(config.getUid());
            }
            BackupDbStore.INSTANCE.onBackupSettingChanged(config, fromAction);
        }
    }

    public static void pauseBackup() {
        BackupManager.InstanceHolder.getSharedInstance().onAppResume();
    }

    public static void resumeBackup() {
        BackupManager.InstanceHolder.getSharedInstance().onWarmStart();
    }

    public static void onFileRemoved(String fileId) {
        BackupManager.InstanceHolder.getSharedInstance().pauseByUser(fileId);
    }

    public static void onLogout() {
        BackupManager.InstanceHolder.getSharedInstance().resetByLogout();
        BackupCloudPelvaNo.INSTANCE.reset();
    }

    public static void onUploadProgress(String fileId, int progress) {
        BackupManager.InstanceHolder.getSharedInstance().resumeByUser(fileId, progress);
    }

    public static void setThreadLimit(int limit) {
        BackupManager.InstanceHolder.getSharedInstance().setUserActionType(limit);
    }

    @MainThread
    public static void startBackup(boolean fromWarmStart) {
        startBackupFrom(fromWarmStart, "def");
    }

    @MainThread
    public static void startBackupFrom(boolean fromWarmStart, String fromHint) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doStartBackup(fromWarmStart, fromHint);
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> doStartBackup(fromWarmStart, fromHint));
        }
    }

    /**
     * The manager's startBackup runs on every call. Only the first call checks for the cold-start
     * event, which is sent only if the account is valid and auto backup is on. start_cost is
     * elapsedRealtime minus the app end timestamp, so 5200 and 3000 give "2200".
     */
    private static void doStartBackup(boolean fromWarmStart, String fromHint) {
        if (!started) {
            started = true;
            backup.model.CloudConfig config = BackupDatabase.getInstance().getBackupConfig();
            if (BackupHelper.isAccountValid(config) && config.isAutoBackupEnabled()) {
                String backupId = config.getBackupId();
                HashMap<String, String> event = new HashMap<>();
                event.put("backup_id", backupId);
                event.put("start_from", fromHint);
                event.put("start_cost", String.valueOf(SystemClock.elapsedRealtime() - RuntimeSettings.sApplicationEndTimeStamp));
                event.put("ev_ac", "clouddrive_backup_perf");
                CloudDriveStats.onEvent("backup_cold_start", null, event);
            }
        }
        ULog.i("CLOUD_DRIVE_BACKUP", "backup start: [force=" + fromWarmStart + "]");
        BackupManager.InstanceHolder.getSharedInstance().startBackup(fromWarmStart);
    }

    /** Starts the backup's file scan, unless it already ran and no rescan was asked for. */
    public static void startScan() {
        FileScanManager.getInstance().startScan(false);
    }

    public static void stopBackup() {
        BackupManager.InstanceHolder.getSharedInstance().flushTasks();
    }

    /**
     * The tasks of {@code types} as the home backup card sums them up (see
     * app.clouddrive.BackupTask): one item per switched-on type, from the task states.
     */
    public static List<BackupItem> getBackupItems(List<String> types, boolean filterAppoint) {
        // filterAppoint is passed on as getBackupFileList's second argument. costTime is set only
        // when begin > 0 and finish > begin: begin 1000 and finish 4000 give 3000, while begin 0
        // or finish ≤ begin give 0. The empty strings, the 0 and the trailing null are fixed and
        // do not come from the state.
        List<BackupItem> items = new ArrayList<>();
        for (BackupTaskState state : getBackupFileList(types, filterAppoint)) {
            long costTime = state.getBackupFinishTime() > state.getBackupBeginTime() && state.getBackupBeginTime() > 0
                    ? state.getBackupFinishTime() - state.getBackupBeginTime() : 0;
            items.add(new BackupItem(state.getBackupId(), state.getBackupType(), state.getRemainCount(),
                    state.getRemainSize(), state.getTotalCount(), "", state.getFailCode(), "",
                    state.getState(), state.getPauseCode(), 0, state.getTotalSize(), state.getBackupFinishTime(),
                    state.getTaskPeriodSuccessCount(), costTime, state.isAtAppointTime(), state.isAppointStatus(),
                    state.getAppointStartTime(), state.getAppointEndTime(), state.getTaskTotalCount(),
                    state.getTaskTotalSize(), state.getTaskFinishCount(), state.getTaskFinishSize(),
                    state.getTaskAppointFinishCount(), state.getTaskDuplicateCount(), state.getTaskFinishType(),
                    state.isTaskLastAppointValid(), null));
        }
        return items;
    }

    /** The backup flags of a type: bit 1 when it may back up over the mobile network. */
    public static int getBackupFlags(String type) {
        backup.model.CloudConfig config = BackupDatabase.getInstance().getBackupConfig();
        // Gives 0 when there is no stored config.
        return config != null && config.isMobileNetworkAllowed(type) ? 1 : 0;
    }

    /** A changed setting was saved: the tasks follow the stored config. */
    public static void syncConfig(Object changedSetting, String fromAction) {
        // changedSetting is not read. The config is loaded again from the database and the change
        // is handled as onBackupSettingChanged.
        onBackupSettingChanged(BackupDatabase.getInstance().getBackupConfig(), fromAction);
    }

    /** Starts the backup again at once, for the user action {@code scene}. */
    public static void refreshBackup(int scene) {
        // The action type is set before startBackup(true), so the restart uses that scene.
        BackupManager manager = BackupManager.InstanceHolder.getSharedInstance();
        manager.setUserActionType(scene);
        manager.startBackup(true);
    }

    /** Resumes every backup type, for the user action {@code scene}. */
    public static void resumeAllBackup(int scene) {
        BackupManager manager = BackupManager.InstanceHolder.getSharedInstance();
        for (String type : BackupManager.backupTypes) {
            manager.resumeByUser(type, scene);
        }
    }

    /** Resumes the backup types that failed, for the user action {@code scene}. */
    public static void retryFailedBackup(int scene) {
        BackupManager manager = BackupManager.InstanceHolder.getSharedInstance();
        for (String type : BackupManager.backupTypes) {
            BackupStateInfo info = manager.getTaskState(type);
            // Types with no state, or with any state other than Fail or PartFinish, are left
            // alone.
            if (info != null && (info.getState() == Task.State.Fail || info.getState() == Task.State.PartFinish)) {
                manager.resumeByUser(type, scene);
            }
        }
    }
}
