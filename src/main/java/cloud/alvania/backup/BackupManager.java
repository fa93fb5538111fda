/*
 * Keeps one BackupTask per backup type in a map keyed by type, builds them once a stored config
 * with a non-empty backup id exists, and passes app events on to every task: network, storage
 * permission, foreground changes, resume, warm start, speed mode, user pause and resume, backup id
 * change and logout. The initialized flag gates most handlers, so events are dropped before setup
 * and after logout. Query methods build JSON or state views per type, skipping types the config
 * disables. A single shared instance comes from InstanceHolder, and its constructor attaches the
 * network and permission listeners.
 */
package cloud.alvania.backup;

import android.text.TextUtils;

import backup.BackupDatabase;
import backup.BackupStateInfo;
import backup.BackupTaskState;
import backup.FileTaskTracker;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.State;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.cloud.signin.PhoneBackupSignIn;
import backup.model.CloudConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import java.util.concurrent.ConcurrentHashMap;
import net.lanvotro.NetStateNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多相册备份管理类
 */
@SuppressWarnings("unchecked")
public class BackupManager {
    /**
     * The order here sets the order in which tasks are created and the order of results in
     * getTaskInfos, getTaskConfigs and getActiveTaskInfos; each entry becomes one key in tasks.
     */
    public static final String[] backupTypes = {
            "IMAGE", "VIDEO", "WEIXIN", "QQ", "PACKAGE", "DOCUMENT", "AUDIO", "FILE_DIR",
    };


    /**
     * A concurrent map, so the loops in the event handlers do not throw if another thread clears
     * or refills the map during logout or a backup id change.
     */
    private final Map<String, BackupTask> tasks = new ConcurrentHashMap<>();

    /**
     * Set true only inside initTasks after a non-empty backup id was found, and back to false by
     * resetByLogout; onBackupIdChanged does nothing while it is false.
     */
    private boolean initialized = false;

    BackupManager(BackupSupport support) {
        // This may return early when no backup id is stored yet; startBackup and refreshTasks call
        // initTasks again later.
        initTasks();
        // Listeners are added once for the life of the instance and go through the static
        // handlers, which check initialized, so they stay harmless across logout and login.
        NetStateNotifier.getInstance().addListener((isNetConnected, isWifi) -> onNetworkStateChanged(this, isNetConnected, isWifi), false);
        PermissionsUtil.addScenePermissionListener((scene, isSuccess) -> onScenePermissionChanged(this, scene, isSuccess));
    }

    public static void onScenePermissionChanged(BackupManager manager, IScene scene, boolean isSuccess) {
        // Only the cloud drive storage scene matters; other permission scenes are ignored.
        if (scene != StorageScene.CLOUD_DRIVE) {
            return;
        }

        ULog.i("CLOUD_DRIVE_BACKUP", "onScenePermissionChanged: " + isSuccess);
        if (!manager.initialized || !BackupHelper.isCloudDriveReady()) {
            return;
        }

        for (BackupTask task : manager.tasks.values()) {
            task.onScenePermissionChanged(isSuccess);
        }
    }

    /**
     * Only the connected flag is passed on to tasks; isWifi is received but not forwarded.
     */
    public static void onNetworkStateChanged(BackupManager manager, boolean isNetConnected, boolean isWifi) {
        ULog.i("CLOUD_DRIVE_BACKUP", "onNetworkStateChanged: " + isNetConnected);
        if (!manager.initialized || !BackupHelper.isCloudDriveReady()) {
            return;
        }

        for (BackupTask task : manager.tasks.values()) {
            task.onNetworkChanged(isNetConnected);
        }
    }

    /** Whether the signed-in account has automatic backup switched on. */
    public static boolean isAutoBackupEnabled() {
        CloudConfig config = BackupDatabase.getInstance().getBackupConfig();
        // Short-circuit evaluation means config.isAutoBackupEnabled is read only when
        // isAccountValid accepts the config.
        return BackupHelper.isAccountValid(config) && config.isAutoBackupEnabled();
    }

    public static BackupManager getInstance() {
        return InstanceHolder.getSharedInstance();
    }

    /**
     * The backup id check runs before the initialized check, so without a stored id nothing is set
     * up and the flag stays false. A second call after a successful one only logs.
     */
    private void initTasks() {
        CloudConfig settings = BackupDatabase.getInstance().getConfig();
        if (settings == null || TextUtils.isEmpty(settings.getBackupId())) {
            ULog.i("CLOUD_DRIVE_BACKUP", "BackupSetting check false");
            return;
        }
        if (initialized) {
            ULog.i("CLOUD_DRIVE_BACKUP", "backup has init");
            return;
        }
        //修改初始化为true
        initialized = true;
        BackupHelper.addListener(SpeedModeController.INSTANCE);
        // The sign-in listener is attached only when sign-in is available; the speed mode listener
        // is always attached.
        if (CloudDriveHelper.isSignInAvailable()) {
            BackupHelper.addListener(PhoneBackupSignIn.instance);
        }
        FileTaskTracker.init();
        // The thread config is reloaded before the loop so that getMaxThreads reads the reloaded
        // values.
        BackupThreadManager.InstanceHolder.getInstance().reloadConfig();
        String backupId = settings.getBackupId();
        ULog.i("CLOUD_DRIVE_BACKUP", "backup init " + backupId);
        for (String backupType : backupTypes) {
            int threadCount = BackupThreadManager.InstanceHolder.getInstance().getMaxThreads(backupType);
            ULog.i("CLOUD_DRIVE_BACKUP", "backup init [" + backupId + "][" + backupType + "] threadCount=" + threadCount);
            // Each of the eight types gets its own task. The task is configured with the same
            // settings before it is put in the map.
            BackupTask task = new BackupTask(backupId, backupType, threadCount);
            task.initConfig(settings);
            tasks.put(backupType, task);
        }
    }


    /**
     * If initialization still fails for lack of a backup id, the map stays empty and the loop does
     * nothing. isSpecial is passed unchanged to every task.
     */
    public void startBackup(boolean isSpecial) {
        if (!BackupHelper.isCloudDriveReady()) {
            return;
        }
        if (!initialized) {
            initTasks();
        }
        for (BackupTask task : tasks.values()) {
            task.fullJudge(isSpecial);
        }
    }

    public void enterSpeedMode() {
        ULog.i("CLOUD_DRIVE_BACKUP", "enterSpeedMode");

        SpeedGuideManager.INSTANCE.enable();

        // Sessions are started on every task before the speed thread config is refreshed;
        // exitSpeedMode undoes this in the same order.
        for (BackupTask task : tasks.values()) {
            task.onSessionStart();
        }

        BackupThreadManager.InstanceHolder.getInstance().refreshSpeedConfig();
    }

    public void exitSpeedMode() {
        ULog.i("CLOUD_DRIVE_BACKUP", "exitSpeedMode");

        SpeedGuideManager.INSTANCE.disable();

        for (BackupTask task : tasks.values()) {
            task.onSessionStop();
        }
        BackupThreadManager.InstanceHolder.getInstance().refreshBackupConfig();
    }

    public List<JSONObject> getTaskInfos(List<String> appointTypes, boolean filterAppoint) {
        List<JSONObject> infos = new ArrayList<>();
        CloudConfig settings = BackupDatabase.getInstance().getConfig();
        if (BackupHelper.isAccountValid(settings)) {
            for (String backupType : backupTypes) {
                if (settings.isTypeDisabled(backupType)) {
                    continue;
                }
                BackupTask task = tasks.get(backupType);
                if (task == null) {
                    continue;
                }
                // With null or empty appointTypes there is no filtering. Otherwise filterAppoint
                // true keeps only the listed types and false keeps only the unlisted ones. For
                // example, appointTypes [IMAGE] with filterAppoint false returns every enabled
                // type except IMAGE.
                if (appointTypes != null && !appointTypes.isEmpty() && filterAppoint != appointTypes.contains(backupType)) {
                    continue;
                }
                JSONObject info = task.buildBackupState();
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Returns null when there is no config or backup id, when the type is disabled, or when no
     * task exists for it.
     */
    public JSONObject getTaskInfo(String backupType) {
        JSONObject info = null;
        CloudConfig settings = BackupDatabase.getInstance().getConfig();
        if (settings != null && !TextUtils.isEmpty(settings.getBackupId()) && !settings.isTypeDisabled(backupType)) {
            BackupTask task = tasks.get(backupType);
            if (task != null) {
                info = task.buildBackupState();
            }
        }
        return info;
    }

    public BackupStateInfo getTaskState(String backupType) {
        BackupStateInfo detail = null;
        // Unlike the JSON queries, this does not check the config; it returns null only when no
        // task exists for the type.
        BackupTask task = tasks.get(backupType);
        if (task != null) {
            detail = task.getStateInfo();
        }
        return detail;
    }

    public BackupTask2 getTaskDetail(String backupType) {
        BackupTask2 detail = null;
        BackupTask task = tasks.get(backupType);
        if (task != null) {
            detail = task.getStateTracker();
        }
        return detail;
    }

    /**
     * Uses the same filter rule as getTaskInfos, and also drops tasks whose buildTaskInfo returns
     * null.
     */
    public List<BackupTaskState> getTaskConfigs(List<String> appointTypes, boolean filterAppoint) {
        List<BackupTaskState> infos = new ArrayList<>();
        CloudConfig settings = BackupDatabase.getInstance().getConfig();
        if (BackupHelper.isAccountValid(settings)) {
            for (String backupType : backupTypes) {
                if (settings.isTypeDisabled(backupType)) {
                    continue;
                }
                BackupTask task = tasks.get(backupType);
                if (task == null) {
                    continue;
                }
                if (appointTypes != null && !appointTypes.isEmpty() && filterAppoint != appointTypes.contains(backupType)) {
                    continue;
                }
                BackupTaskState info = task.buildTaskInfo();
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /**
     * Walks the map rather than backupTypes, so entries come in map order into an unordered
     * HashMap. The result is empty when the account is not valid.
     */
    public synchronized Map<String, BackupStateInfo> getAllTaskStates() {
        Map<String, BackupStateInfo> result = new HashMap<>();
        CloudConfig settings = BackupDatabase.getInstance().getConfig();
        if (!BackupHelper.isAccountValid(settings)) {
            return result;
        }
        for (Map.Entry<String, BackupTask> entry : tasks.entrySet()) {
            String backupType = entry.getKey();
            if (settings.isTypeDisabled(backupType)) {
                continue;
            }
            BackupStateInfo task = entry.getValue().getStateInfo();
            result.put(backupType, task);
        }
        return result;
    }

    /**
     * Returns 0 before initialization, while the cloud drive is not ready, or for an unknown type;
     * otherwise it returns the task's getUserActionType value.
     */
    public int getTaskCount(String backupType) {
        if (!initialized || !BackupHelper.isCloudDriveReady()) {
            return 0;
        }
        int taskCount = 0;
        BackupTask task = tasks.get(backupType);
        if (task != null) {
            taskCount = task.getUserActionType();
        }
        return taskCount;
    }

    public List<JSONObject> getActiveTaskInfos() {
        List<JSONObject> infos = new ArrayList<>();
        CloudConfig settings = BackupDatabase.getInstance().getConfig();
        if (settings == null || TextUtils.isEmpty(settings.getBackupId())) {
            return infos;
        }
        for (String backupType : backupTypes) {
            // FILE_DIR is never reported as active, whatever its state.
            if ("FILE_DIR".equals(backupType) || settings.isTypeDisabled(backupType)) {
                continue;
            }
            BackupTask task = tasks.get(backupType);
            if (task == null) {
                continue;
            }
            // Only tasks whose state is Waiting or Running are included.
            if (task.getStateInfo().getState() != Task.State.Waiting && task.getStateInfo().getState() != Task.State.Running) {
                continue;
            }
            JSONObject info = task.buildBackupState();
            infos.add(info);
        }
        return infos;
    }

    public void onBackgroundStateChanged() {
        ULog.i("CLOUD_DRIVE_BACKUP", "onBackgroundStateChanged: " + RuntimeSettings.sIsForeground);

        if (!initialized || !BackupHelper.isCloudDriveReady()) {
            return;
        }

        // Every task hears about the foreground change first. After that, only in speed mode,
        // sessions follow the foreground state: start in the foreground, stop in the background.
        for (BackupTask task : tasks.values()) {
            task.onForegroundChanged();
        }

        if (SpeedGuideManager.INSTANCE.isEnabled()) {
            for (BackupTask task : tasks.values()) {
                if (RuntimeSettings.sIsForeground) {
                    task.onSessionStart();
                } else {
                    task.onSessionStop();
                }
            }

            if (RuntimeSettings.sIsForeground) {
                BackupThreadManager.InstanceHolder.getInstance().refreshSpeedConfig();
            } else {
                BackupThreadManager.InstanceHolder.getInstance().refreshBackupConfig();
            }
        }
    }

    /**
     * Requires prior initialization and a valid account. Every old task is reset, then one task
     * per type is rebuilt with the new id and backup starts with isSpecial true.
     */
    public void onBackupIdChanged() {
        ULog.i("CLOUD_DRIVE_BACKUP", "onBackupIdChanged");

        CloudConfig config = BackupDatabase.getInstance().getConfig();
        if (!initialized || !BackupHelper.isAccountValid(config)) {
            return;
        }

        for (BackupTask task : tasks.values()) {
            task.resetByBackupIdChanged();
        }
        // Clearing after the resets leaves no task keyed to the old backup id.
        tasks.clear();
        String backupId = config.getBackupId();
        ULog.i("CLOUD_DRIVE_BACKUP", "onBackupIdChanged, backup task init: " + backupId);
        for (String backupType : backupTypes) {
            int threadCount = BackupThreadManager.InstanceHolder.getInstance().getMaxThreads(backupType);
            BackupTask task = new BackupTask(backupId, backupType, threadCount);
            task.initConfig(config);
            tasks.put(backupType, task);
        }

        // startBackup checks cloud drive readiness again before any task runs.
        startBackup(true);
    }


    public void refreshTasks() {
        if (!BackupHelper.isCloudDriveReady()) {
            return;
        }
        // Settings changes also act as a trigger to initialize when no task exists yet.
        if (!initialized) {
            initTasks();
        }
        for (BackupTask task : tasks.values()) {
            task.onBackupSettingChanged();
        }
    }

    public void onAppResume() {
        if (!initialized || !BackupHelper.isCloudDriveReady()) {
            return;
        }

        for (BackupTask task : tasks.values()) {
            // An app resume is passed to tasks as a battery change.
            task.onBatteryChanged();
        }
    }

    public void onWarmStart() {
        ULog.i("CLOUD_DRIVE_BACKUP", "onWarmStart");

        if (!initialized || !BackupHelper.isCloudDriveReady()) {
            return;
        }

        for (BackupTask task : tasks.values()) {
            task.onWarmStart();
        }
    }

    public void pauseByUser(String backupType) {
        ULog.i("CLOUD_DRIVE_BACKUP", "backup pause by user: [backupType=" + backupType + "]");

        BackupTask task = tasks.get(backupType);
        if (task != null) {
            task.onUserPause();
        }
    }

    public void resetByLogout() {
        ULog.i("CLOUD_DRIVE_BACKUP", "resetByLogout");

        // 登出时，设置 initialized 为 false。
        initialized = false;
        for (BackupTask task : tasks.values()) {
            task.resetByLogout();
        }
        tasks.clear();

        // Thread configs and speed mode state are cleared after the tasks, so a later initTasks
        // reloads them from scratch.
        BackupThreadManager.InstanceHolder.getInstance().clearConfigs();

        SpeedModeController.INSTANCE.reset();
    }

    public void resumeByUser(String backupType, int userActionType) {
        ULog.i("CLOUD_DRIVE_BACKUP", "backup resume by user: [backupType=" + backupType + ", userActionType=" + userActionType + "]");
        // Unknown types are ignored, as in pauseByUser.
        BackupTask task = tasks.get(backupType);
        if (task != null) {
            task.resumeByUser(userActionType);
        }
    }

    public void setUserActionType(int userActionType) {
        ULog.i("CLOUD_DRIVE_BACKUP", "setBackupUserActionType: " + userActionType);

        if (!initialized || !BackupHelper.isCloudDriveReady()) {
            return;
        }
        // The same action type goes to every task, not to a single type.
        for (BackupTask task : tasks.values()) {
            task.addUserAction(userActionType);
        }
    }

    /**
     * This has no initialized check; on an empty map it does nothing.
     */
    public void flushTasks() {
        for (BackupTask task : tasks.values()) {
            task.onStatsFlush();
        }
    }

    public void refreshBackupLimits() {
        if (!initialized || !BackupHelper.isCloudDriveReady()) {
            return;
        }

        // Tasks were created with getMaxThreads; this pushes the current per-type count from
        // getCurrentThreads into each existing task.
        for (Map.Entry<String, BackupTask> entry : tasks.entrySet()) {
            int threadCount = BackupThreadManager.InstanceHolder.getInstance().getCurrentThreads(entry.getKey());
            entry.getValue().updateThreadCount(threadCount);
        }
    }
    
    static class InstanceHolder {
        /**
         * The holder idiom: the instance is created when InstanceHolder is first loaded, so JVM
         * class initialization makes creation happen once and safely across threads.
         */
        private static final BackupManager instance = new BackupManager(null);

        static BackupManager getSharedInstance() {
            return instance;
        }
    }
}
