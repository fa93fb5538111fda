/*
 * Keeps a single manager that builds one CloudBackupTask for each entry of TASK_TYPES from the
 * signed-in user's backup setting, and passes app events on to those tasks. The constructor
 * schedules an initialization on a worker thread. That pass reads the current user and setting,
 * and builds tasks only when the user id is non-empty, the setting has a backup id that belongs to
 * that user, and the session version has not changed. Most event handlers forward to the tasks
 * only once initialized is set and BackupUtils reports an active task. resetByLogout bumps the
 * session version and clears the tasks, so an initialization still pending from the previous
 * account gets dropped. The query methods build state JSON, snapshots and status maps from the
 * tasks, skipping types the setting disables.
 */
package app.clouddrive.backup;

import android.text.TextUtils;

import app.clouddrive.BackupItem;
import app.clouddrive.BackupRecordStore;
import app.clouddrive.BackupUtil;
import app.clouddrive.CloudBackupTaskState;

import app.cloud.signin.PhoneBackupSignIn;
import app.cloud.signin.SignInLog;

import backupmodel.BackupTask;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import netreach.NetworkReachability;
import netstate.NetworkStateMonitor;

import org.json.JSONObject;

/**
 * 单例，实时处理备份任务
 * 负责分类任务创建，监听网络、后台状态
 * 根据全局状态决定任务开关
 */
public class BackupTaskManager {
    // 任务类型，用于TaskMap初始化时的Key
    public static final String[] TASK_TYPES = {"IMAGE", "VIDEO", "WEIXIN", "QQ", "PACKAGE", "DOCUMENT", "AUDIO", "FILE_DIR"};

    private final BackupLogger.TaggedLogger log = BackupLogger.forClass("TaskMgr");

    /**
     * Keyed by the task types in TASK_TYPES. Filled by initSession and onBackupIdChanged and
     * emptied by resetByLogout, while the query and event methods read it without any locking.
     */
    private final Map<String, CloudBackupTask> tasks = new ConcurrentHashMap<>();

    /**
     * Set by the first successful initSession of a session and cleared by resetByLogout. It is
     * volatile so that event callbacks arriving on other threads see the change.
     */
    private volatile boolean initialized = false;

    /**
     * Incremented on each logout. requestInit captures it and initSession drops its work if it has
     * moved on. For example, a snapshot of 3 taken just before a logout raises it to 4, so the
     * late callback returns without building tasks.
     */
    private long sessionVersion = 0;

    /**
     * INSTANCE is created once by the JVM when this holder class is first initialized, which
     * happens on the first getInstance call. The holder is package-visible so
     * SetUserActionTypeTask can reach it.
     */
    static class BackupTaskManagerHolder {
        private static final BackupTaskManager INSTANCE = new BackupTaskManager();

        static BackupTaskManager getInstance() {
            return INSTANCE;
        }
    }

    public static BackupTaskManager getInstance() {
        return BackupTaskManagerHolder.getInstance();
    }

    /**
     * Starts initialization with no follow-up action, then subscribes to network,
     * storage-permission and reachability changes. Those handlers ignore events until initialized
     * is set.
     */
    private BackupTaskManager() {
        // init() 是异步的，就算切换账号，上一个线程就算进来，版本号也不对，会返回
        runWhenReady(null);
        NetworkStateMonitor.getInstance().addListener((isConnected, isMetered) -> onNetworkStateChanged(isConnected, isMetered), false);
        PermissionsUtil.addScenePermissionListener((scene, hasPermission) -> onScenePermissionChanged(scene, hasPermission));
        NetworkReachability.INSTANCE.addListener((Boolean reachable) -> onNetworkReachableChanged(reachable));
    }

    /**
     * Runs requestInit now if the caller is already on a worker thread, otherwise queues it. The
     * runnable runs only after initSession has passed all its checks, so it never sees an empty
     * task map from a session that failed to start.
     */
    private void runWhenReady(Runnable runnable) {
        if (ThreadManager.isWorkThread()) {
            requestInit(runnable);
            return;
        }

        // Posts to the ThreadManager queue numbered 2, the same queue resetByLogout hops to.
        ThreadManager.post(2, () -> {requestInit(runnable);});
    }

    /**
     * With no signed-in user it logs and returns, and the runnable is dropped rather than retried.
     */
    private void requestInit(Runnable runnable) {
        String userId = CloudDriveHelper.getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            log.info("init", "reason", "setting_check_false");
            return;
        }
        // Captured before any setting is loaded, so a logout that happens during an asynchronous
        // load makes this pass stale.
        long versionSnapshot = sessionVersion;
        BackupRecordStore.SettingCallback callback = setting -> initSession(userId, versionSnapshot, runnable, setting);
        // 立即以同步返回的设置回调一次
        callback.onSuccess(BackupRecordStore.getInstance().getCurrentSettingOrLoad(callback));
    }

    /**
     * @param userId 进入这个函数就重新判断一次
     */
    private void initSession(String userId, long versionSnapshot, Runnable runnable, BackupTask setting) {
        // A null setting ends this pass without running the runnable.
        if (setting == null) {
            return;
        }

        // Drops a pass that started before a logout, or whose user is no longer the current one,
        // so tasks are never built for an old account.
        if (versionSnapshot != sessionVersion || !TextUtils.equals(userId, CloudDriveHelper.getCurrentUserId())) {
            return;
        }
        // 如果这个文件为空，说明设置文件设的不对，依然不能执行任务
        if (TextUtils.isEmpty(setting.getBackupId())) {
            log.info("init", "reason", "setting_check_false");
            return;
        }

        // 设置所属账号与当前账号不一致时重新请求
        if (!TextUtils.equals(userId, setting.getUserId())) {
            // Asks again with a fresh version snapshot, carrying the same runnable forward.
            requestInit(runnable);
            return;
        }

        String backupId = setting.getBackupId();
        // Guards against building a second set of tasks and adding listeners twice within one
        // session.
        if (initialized) {
            log.infoWithId(backupId, "init", "reason", "already_init");
            // 这里不需要 return，让后面的 runnable 分发出去
        } else {
            // Set before the tasks are built, so a pass that enters while this one is still
            // running goes down the already-initialized branch.
            initialized = true;

            // These listeners, BackupUtil and ThreadCountManager are set up before the task loop,
            // because the loop reads thread counts from ThreadCountManager.
            BackupUtils.addListener(BackupStateMonitor.INSTANCE);
            if (CloudDriveHelper.isSignInAvailable()) {
                BackupUtils.addListener(PhoneBackupSignIn.instance);
                SignInLog.logInfo("[Backup] 已注册备份任务状态监听");
            }
            BackupUtil.init();
            ThreadCountManager.getInstance().init();

            log.infoWithId(backupId, "init");
            // Each type gets a fresh task using that type's maximum thread count and the current
            // setting, replacing any entry with the same key.
            for (String taskType : TASK_TYPES) {
                // 从ThreadCountManager中获取这个任务种类对应的线程，并设置到自己的类中去
                int threadCount = ThreadCountManager.getInstance().getMaxThreadCount(taskType);
                log.infoWith(backupId, taskType, "initTask", "threadCount", threadCount);
                CloudBackupTask task = new CloudBackupTask(backupId, taskType, threadCount);
                task.loadSettings(setting);
                tasks.put(taskType, task);
            }
        }
        // 在 initialized 的判断外分发 runnable
        if (runnable != null) {
            // Runs on both the first and any later passes, so deferred actions such as
            // setBackupEnabled still reach tasks that already exist.
            runnable.run();
        }
    }

    /**
     * 退出登录时，清理当前实例中持有的内存变量和任务
     */
    public void resetByLogout() {
        // Moves itself onto the worker queue so it runs in order with initialization work posted
        // there.
        if (!ThreadManager.isWorkThread()) {
            ThreadManager.post(2, this::resetByLogout);
            return;
        }
        log.info("resetByLogout");
        // Bumped first, so any pending initSession callback sees a changed version and returns.
        sessionVersion++;
        initialized = false;
        // Each task is reset before the map is emptied. This is the only place the tasks are told
        // about the logout.
        for (CloudBackupTask task : tasks.values()) {
            task.resetByLogout();
        }
        tasks.clear();
        // Thread-count configs and BackupStateMonitor are reset together with the tasks, so the
        // next initSession starts clean.
        ThreadCountManager.getInstance().clearConfigs();
        BackupStateMonitor.INSTANCE.reset();
    }

    /**
     * 恢复这个任务，该函数为用户点击恢复的回调
     */
    public void resumeByUser(String taskType, int userActionType) {
        // Not gated on initialized. An unknown type, or a call made before init, finds no task and
        // does nothing.
        log.infoWithType(taskType, "resumeByUser", "userActionType", userActionType);
        CloudBackupTask task = tasks.get(taskType);
        if (task != null) {
            task.resumeByUser(userActionType);
        }
    }

    /**
     * 记录用户的操作类型。
     * @param userActionType 用户操作类型
     */
    public void setUserActionType(int userActionType) {
        log.info("setBackupUserActionType", "userActionType", userActionType);
        // Records the action on every task, but only while a session is set up and BackupUtils
        // reports an active task.
        if (initialized && BackupUtils.hasActiveTask()) {
            for (CloudBackupTask task : tasks.values()) {
                task.addUserAction(userActionType);
            }
        }
    }

    /**
     * Not gated. With no session the map is empty and the loop does nothing.
     */
    public void flushAllTasks() {
        for (CloudBackupTask task : tasks.values()) {
            task.flushStatisticsOnSettingChange();
        }
    }

    /**
     * Uses the current per-type count from ThreadCountManager, whereas task creation uses the
     * maximum count.
     */
    public void updateBackupThreads() {
        log.debug("updateBackupThreads");
        if (initialized && BackupUtils.hasActiveTask()) {
            for (Map.Entry<String, CloudBackupTask> entry : tasks.entrySet()) {
                entry.getValue().updateThreadCount(ThreadCountManager.getInstance().getCurrentThreadCount(entry.getKey()));
            }
        }
    }

    public void setBackupEnabled(boolean enabled) {
        // Deferred through runWhenReady, so it runs after tasks exist. If no user is signed in,
        // the action is dropped.
        runWhenReady(() -> {
            for(CloudBackupTask task : tasks.values()) {
                task.runFullJudge(enabled);
            }
        });
    }

    /**
     * 进入急速备份
     */
    public void enterSpeedMode() {
        // Speed mode is started before the tasks begin their session, and the thread config is
        // refreshed last. This is not gated on initialized.
        log.info("enterSpeedMode");
        SpeedGuideManager.INSTANCE.startSpeedMode();
        for (CloudBackupTask task : tasks.values()) {
            task.onSessionBegin();
        }
        ThreadCountManager.getInstance().refreshSpeedConfig();
    }

    /**
     * 退出急速备份
     */
    public void exitSpeedMode() {
        // Mirrors enterSpeedMode in the same order, switching ThreadCountManager back to the
        // backup config.
        log.info("exitSpeedMode");
        SpeedGuideManager.INSTANCE.stopSpeedMode();
        for (CloudBackupTask task : tasks.values()) {
            task.onSessionEnd();
        }
        ThreadCountManager.getInstance().refreshBackupConfig();
    }

    private void onNetworkStateChanged(boolean isConnected, boolean isMetered) {
        log.info("onNetworkStateChanged", "isConnected", isConnected);

        // Only the connected flag reaches the tasks.
        if (initialized && BackupUtils.hasActiveTask()) {
            for (CloudBackupTask task : tasks.values()) {
                task.onNetworkStateChanged(isConnected);
            }
        }
    }

    private void onScenePermissionChanged(IScene scene, boolean hasPermission) {
        // Permission changes for any scene other than the cloud-drive storage scene are ignored.
        if (scene != StorageScene.CLOUD_DRIVE) return;

        log.info("onScenePermissionChanged", "hasPermission", hasPermission);

        if (initialized && BackupUtils.hasActiveTask()) {
            for (CloudBackupTask task : tasks.values()) {
                task.onScenePermissionChanged(hasPermission);
            }
        }
    }

    /**
     * Returns Unit because it is registered as a Kotlin-style listener in the constructor.
     */
    private Unit onNetworkReachableChanged(boolean reachable) {
        log.info("onNetworkReachableChanged", "reachable", reachable);

        if (initialized && BackupUtils.hasActiveTask()) {
            for (CloudBackupTask task : tasks.values()) {
                task.onNetworkReachableChanged(reachable);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * 获取当前备份任务状态
     */
    public List<JSONObject> getBackupStates(List<String> backupTaskList, boolean checkIncluded) {
        // Returns an empty list when the setting is not valid. Results follow TASK_TYPES order.
        List<JSONObject> result = new ArrayList<>();

        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        if (BackupUtils.isTaskValid(setting)) {
            for (String taskType : TASK_TYPES) {
                if (setting.isTypeDisabled(taskType)) {
                    continue;
                }
                CloudBackupTask task = tasks.get(taskType);
                if (task == null) {
                    continue;
                }

                // A null or empty list means no filter. With ["IMAGE"], true keeps only IMAGE and
                // false keeps every enabled type except IMAGE.
                if (backupTaskList != null && !backupTaskList.isEmpty()) {
                    if (checkIncluded != backupTaskList.contains(taskType)) {
                        continue;
                    }
                }

                result.add(task.buildBackupStateJson());
            }
        }
        return result;
    }

    public JSONObject getBackupState(String taskType) {
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        JSONObject result = null;
        // Checks the setting's backup id directly instead of calling isTaskValid. Returns null
        // when the setting, the type or the task is missing.
        if (setting != null && !TextUtils.isEmpty(setting.getBackupId()) && !setting.isTypeDisabled(taskType)) {
            CloudBackupTask task = tasks.get(taskType);
            if (task != null) {
                result = task.buildBackupStateJson();
            }
        }
        log.debug("getBackupState", "result", result);
        return result;
    }

    public CloudBackupTaskState getTaskStatus(String taskType) {
        // Returns null for a type that has no task, for example before init or after a logout.
        CloudBackupTask task = this.tasks.get(taskType);
        if (task != null) {
            return task.getStateInfo();
        }
        return null;
    }

    public BackupTaskPeriod getTask(String taskType) {
        CloudBackupTask task = tasks.get(taskType);
        if (task != null) {
            // Returns the task's statistics as the period object, or null when the type has no
            // task.
            return task.getStatistics();
        }
        return null;
    }

    /**
     * Uses the same include or exclude filter as getBackupStates. Types whose snapshot is null are
     * left out.
     */
    public List<BackupItem> getTaskRecords(List<String> taskList, boolean checkInclude) {
        List<BackupItem> result = new ArrayList<>();

        BackupTask currentTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (BackupUtils.isTaskValid(currentTask)) {
            for(String taskType : TASK_TYPES) {
                if (currentTask.isTypeDisabled(taskType)) {
                    continue;
                }
                CloudBackupTask task = tasks.get(taskType);
                if (task == null) {
                    continue;
                }

                if (taskList != null && !taskList.isEmpty()) {
                    if (checkInclude != taskList.contains(taskType)) {
                        continue;
                    }
                }
                BackupItem backupItem = task.buildSnapshot();
                if (backupItem != null) {
                    result.add(backupItem);
                }
            }
        }
        return result;
    }

    public synchronized Map<String, CloudBackupTaskState> getAllTaskStatuses() {
        Map<String, CloudBackupTaskState> statuses = new HashMap<>();
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(setting)) {
            return statuses;
        }

        // Walks the map's own entries rather than TASK_TYPES, and the returned HashMap keeps no
        // order.
        for (Map.Entry<String, CloudBackupTask> entry : tasks.entrySet()) {
            String taskType = entry.getKey();
            if (setting.isTypeDisabled(taskType)) {
                continue;
            }
            CloudBackupTask task = entry.getValue();
            statuses.put(taskType, task.getStateInfo());
        }
        return statuses;
    }

    public int getRunningCount(String taskType) {
        // Returns the task's getUserActions value, or 0 when there is no session, no active task
        // or no task of that type.
        if (initialized && BackupUtils.hasActiveTask()) {
            CloudBackupTask task = tasks.get(taskType);
            if (task != null) {
                return task.getUserActions();
            }
        }
        return 0;
    }

    public List<JSONObject> getActiveTasks() {
        List<JSONObject> result = new ArrayList<>();
        BackupTask setting = BackupRecordStore.getInstance().getCurrentSetting();
        if (setting == null || TextUtils.isEmpty(setting.getBackupId())) {
            return result;
        }

        for (String taskType : TASK_TYPES) {
            // FILE_DIR is always left out here. Only tasks that are Waiting or Running are
            // reported.
            if ("FILE_DIR".equals(taskType)) continue;
            if (setting.isTypeDisabled(taskType)) continue;
            CloudBackupTask task = tasks.get(taskType);
            if (task == null) continue;
            if (task.getStateInfo().getState() == Task.State.Waiting || task.getStateInfo().getState() == Task.State.Running) {
                result.add(task.buildBackupStateJson());
            }
        }
        return result;
    }

    public void onBackgroundStateChanged() {
        log.info("onBackgroundStateChanged", "isForeground", RuntimeSettings.sIsForeground);
        // Returns early unless a session is set up and BackupUtils reports an active task.
        if (!initialized || !BackupUtils.hasActiveTask()) {
            return;
        }
        for (CloudBackupTask task : tasks.values()) {
            task.onBackgroundStateChanged();
        }
        // In speed mode, going to the foreground begins a task session and going to the background
        // ends it, with the thread config refreshed to match. SpeedGuideManager itself stays
        // active.
        if (SpeedGuideManager.INSTANCE.isSpeedModeActive()) {
            for (CloudBackupTask task : tasks.values()) {
                if (RuntimeSettings.sIsForeground) {
                    task.onSessionBegin();
                } else {
                    task.onSessionEnd();
                }
            }
            if (RuntimeSettings.sIsForeground) {
                ThreadCountManager.getInstance().refreshSpeedConfig();
            } else {
                ThreadCountManager.getInstance().refreshBackupConfig();
            }
        }
    }

    public void onBackupIdChanged() {
        log.info("onBackupIdChanged");
        BackupTask newTask = BackupRecordStore.getInstance().getCurrentSetting();
        // Does nothing before init, or when the new setting is not valid.
        if(!initialized || !BackupUtils.isTaskValid(newTask)) {
            return;
        }

        // The old tasks are reset and removed before the new ones are built, so no two tasks share
        // a type. sessionVersion is left unchanged.
        for (CloudBackupTask task : tasks.values()) {
            task.resetByBackupIdChanged();
        }
        tasks.clear();

        String newBackupId = newTask.getBackupId();
        log.infoWithId(newBackupId, "onBackupIdChanged_reinit");

        for(String taskType : TASK_TYPES) {
            int threadCount = ThreadCountManager.getInstance().getMaxThreadCount(taskType);
            CloudBackupTask newTask2 = new CloudBackupTask(newBackupId, taskType, threadCount);
            newTask2.loadSettings(newTask);
            tasks.put(taskType, newTask2);
        }
        // Because initialized is still true, runWhenReady's pass skips rebuilding and only runs
        // runFullJudge(true) on the new tasks.
        setBackupEnabled(true);
    }

    public void onForegroundChanged() {
        // Deferred through runWhenReady and not gated on an active task, unlike
        // onBackgroundStateChanged.
        runWhenReady(() -> {
            for (CloudBackupTask task : tasks.values()) {
                task.onBackgroundStateChanged();
            }
        });
    }

    public void onBatteryStateChanged() {
        log.debug("onBatteryStateChanged");
        // Skipped unless a session is set up and BackupUtils reports an active task.
        if (!initialized || !BackupUtils.hasActiveTask()) {
            return;
        }
        for (CloudBackupTask task : tasks.values()) {
            task.onBatteryStateChanged();
        }
    }

    public void onWarmStart() {
        log.info("onWarmStart");
        // Gated the same way as the other lifecycle events.
        if(!initialized || !BackupUtils.hasActiveTask()) {
            return;
        }
        for (CloudBackupTask task : tasks.values()) {
            task.onWarmStart();
        }
    }

    /**
     * 暂停目前的备份任务，该函数为用户点击暂停时的回调
     */
    public void pauseByUser(String taskType) {
        log.infoWithType(taskType, "pauseByUser");
        // Not gated on initialized. A missing type does nothing.
        CloudBackupTask task = tasks.get(taskType);
        if (task != null) {
            task.pauseByUser();
        }
    }
}
