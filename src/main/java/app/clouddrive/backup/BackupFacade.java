/*
 * Exposes static calls that the rest of the app uses to drive backup, each forwarding to the
 * BackupTaskManager singleton, the record store and cache, the file scanner or the notification
 * helpers. Calls that must reach the manager from the main thread check ThreadManager.isMainThread
 * and, when off it, hand the same work to ThreadManager.post instead of running it inline. A
 * static started flag marks that the first start has loaded settings through a
 * BackupColdStartListener; later starts only set the manager's enforcement flag. State queries
 * wrap manager results in a JSONObject holding a single "list" array.
 */
package app.clouddrive.backup;

import androidx.annotation.MainThread;

import app.clouddrive.BackupItem;
import app.clouddrive.BackupRecordStore;
import app.clouddrive.BackupUtil;

import app.clouddrive.upload3.BackupActivityManager;

import backupcache.BackupRecordCache;

import backupmodel.BackupTask;
import filescan.FileScanManager;

import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.upload.UploadNetworkState;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.EventCenter;

import events.DownloadEventTypes;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points of the cloud-backup subsystem.
 */
public class BackupFacade {
    private static final BackupLogger.TaggedLogger LOG = BackupLogger.forClass("JudgeProxy");
    /**
     * Set by the first doStartBackup and read by isBackupStarted; no method in this class resets
     * it, not even shutdownBackup or clearBackup, so the cold-start setting load runs at most once
     * while the class stays loaded.
     */
    private static boolean started = false;

    /**
     * Trigger labels passed through startBackupFrom to the start log and the
     * BackupColdStartListener; startBackup always uses TRIGGER_DEF.
     */
    public static String TRIGGER_DEF = "def";
    public static String TRIGGER_FILE_SCAN_END = "fileScanEnd";
    public static String TRIGGER_LOGIN = "login";
    public static String TRIGGER_DEEPLINK = "deeplink";
    public static String TRIGGER_ALIVE = "alive";

    /**
     * Puts the task manager into speed mode; resumeBackup takes it back out.
     */
    public static void pauseBackup() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance().enterSpeedMode();
    }

    public static void resumeBackup() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance().exitSpeedMode();
    }

    /**
     * Collects the manager's per-type state objects into {"list":[...]}; no states give an empty
     * array, and if the put throws, the error is logged and an empty object is returned.
     */
    public static JSONObject getBackupState(List<String> types, boolean stopWhenPause) {
        JSONObject ret = new JSONObject();
        JSONArray array = new JSONArray();
        for (JSONObject item : BackupTaskManager.BackupTaskManagerHolder.getInstance()
                .getBackupStates(types, stopWhenPause)) {
            array.put(item);
        }
        try {
            ret.put("list", array);
        } catch (JSONException e) {
            LOG.error("getBackupState", e.toString());
        }
        return ret;
    }

    public static List<BackupItem> getBackupItems(List<String> types, boolean stopWhenPause) {
        return BackupTaskManager.BackupTaskManagerHolder.getInstance().getTaskRecords(types, stopWhenPause);
    }

    public static JSONObject getSupportBackupTypes() {
        JSONObject ret = new JSONObject();
        JSONArray types = new JSONArray();
        for (String type : BackupTaskManager.TASK_TYPES) {
            types.put(type);
        }
        try {
            ret.put("list", types);
        } catch (JSONException e) {
            LOG.error("getSupportBackupType", e.toString());
        }
        return ret;
    }

    /**
     * The returned value is the manager's running count for this path.
     */
    public static int getFileStatus(String path) {
        return BackupTaskManager.BackupTaskManagerHolder.getInstance().getRunningCount(path);
    }

    public static boolean isBackupStarted() {
        return started;
    }

    /**
     * Runs in order: the manager hears of the background change, the guide notification is shown,
     * network-state tracking is released, then BackupUtil shutdown runs; started stays true.
     */
    public static void shutdownBackup() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance().onBackgroundStateChanged();
        CloudDriveNotificationHelper.showBackupGuide();
        UploadNetworkState.getInstance().release();
        BackupUtil.onShutdown();
    }

    public static void notifyBackupSettingChanged(BackupTask config, String callerAction) {
        if (ThreadManager.isMainThread()) {
            handleBackupSettingChanged(config, callerAction);
        } else {
            ThreadManager.post(2, () -> handleBackupSettingChanged(config, callerAction));
        }
    }

    /**
     * The foreground change and the config apply run on every call; the Flutter and EventCenter
     * notifications, cache refresh, activity-cache clearing and tracing run only when
     * BackupUtils.isTaskValid accepts the config.
     */
    @MainThread
    private static void handleBackupSettingChanged(BackupTask config, String callerAction) {
        LOG.info("onBackupSettingChanged", "fromAction", callerAction);
        BackupTaskManager.BackupTaskManagerHolder.getInstance().onForegroundChanged();
        BackupUtil.applyConfig(config);
        if (BackupUtils.isTaskValid(config)) {
            // Any exception while building or dispatching the notifications is swallowed, so the
            // cache refresh and tracing below still run.
            try {
                JSONObject json = new JSONObject();
                json.put("backup_status", config.isBackupEnabled(BackupTask.ALL_TYPES));
                FlutterViewManager.getInstance().dispatchEventSafely("onBackupConfigChanged", json.toString());
                EventCenter.getInstance().post(DownloadEventTypes.BACKUP_CONFIG_CHANGED);
            } catch (Exception ignored) {}
            BackupRecordCache.INSTANCE.refresh(config.getAccountId());
            // The account's activity cache is cleared only when backup is off for all types
            // together.
            if (!config.isBackupEnabled(BackupTask.ALL_TYPES)) {
                BackupActivityManager.instance.clearCache(config.getAccountId());
            }
            BackupTracer.INSTANCE.reportBackupSetting(config, callerAction);
        }
    }

    public static void notifyBatteryStateChanged() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance().onBatteryStateChanged();
    }

    public static void notifyWarmStart() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance().onWarmStart();
    }

    public static void setBackupPath(String newPath) {
        if (ThreadManager.isMainThread()) {
            BackupTaskManager.BackupTaskManagerHolder.getInstance().pauseByUser(newPath);
        } else {
            ThreadManager.post(2, new StringDispatchRunnable(newPath));
        }
    }

    /**
     * Resets the manager as on logout, then empties the record cache.
     */
    public static void clearBackup() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance().resetByLogout();
        BackupRecordCache.INSTANCE.clear();
    }

    public static void updateBackupProgress(String path, int progress) {
        if (ThreadManager.isMainThread()) {
            BackupTaskManager.BackupTaskManagerHolder.getInstance().resumeByUser(path, progress);
        } else {
            ThreadManager.post(2, new BackupStateTask(path, progress));
        }
    }

    public static void setBackupType(int type) {
        if (ThreadManager.isMainThread()) {
            BackupTaskManager.BackupTaskManagerHolder.getInstance().setUserActionType(type);
        } else {
            ThreadManager.post(2, new SetUserActionTypeTask(type));
        }
    }

    @MainThread
    public static void startBackup(boolean enforce) {
        startBackupFrom(enforce, TRIGGER_DEF);
    }

    /**
     * Checks the thread itself despite the annotation, so a call from another thread is deferred
     * instead of run inline.
     */
    @MainThread
    public static void startBackupFrom(boolean enforce, final String trigger) {
        if (ThreadManager.isMainThread()) {
            doStartBackup(enforce, trigger);
        } else {
            ThreadManager.post(2, () -> doStartBackup(enforce, trigger));
        }
    }

    /**
     * The first call marks started and passes the value returned by
     * BackupRecordStore.getCurrentSettingOrLoad, which is also given the listener, straight to
     * listener.onSettingLoaded; every call, first or not, then sets the manager's enforcement
     * flag.
     */
    private static void doStartBackup(boolean enforce, final String trigger) {
        LOG.info("start", "force", enforce, "from", trigger);
        if (!started) {
            started = true;
            BackupColdStartListener listener = new BackupColdStartListener(trigger);
            listener.onSettingLoaded(BackupRecordStore.getInstance().getCurrentSettingOrLoad(listener));
        }
        BackupTaskManager.BackupTaskManagerHolder.getInstance().setBackupEnabled(enforce);
    }

    /** Starts the backup's file scan, unless it already ran and no rescan was asked for. */
    public static void startScan() {
        FileScanManager.getInstance().startScan(false);
    }

    public static void refreshBackup() {
        BackupTaskManager.BackupTaskManagerHolder.getInstance().flushAllTasks();
    }
}
