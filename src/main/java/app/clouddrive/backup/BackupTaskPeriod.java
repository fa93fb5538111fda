/*
 * Times and counts one automatic-backup period for a biz type and account, from the first start of
 * a task until it finishes, part-finishes, fails, or ends by logout or switch-off. Durable data
 * lives in a BackupTaskStatus timer that initTimer loads lazily from BackupRecordStore, and most
 * entry points reach it through isTaskIdEmpty. Per-file callbacks update the timer and the
 * in-memory TaskStats, and calcCostTimes folds elapsed uptime into the run, background and speed
 * totals. While registered with TaskRegistry between onTaskStart and stopTiming, saveTiming
 * persists progress. Ending callbacks save the stats, report through BackupTaskReporter and
 * TaskSyncReporter, then clearTaskState zeroes the timer.
 */
package app.clouddrive.backup;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import timing.TaskRegistry;

import app.clouddrive.BackupRecordStore;
import app.clouddrive.BackupUtil;
import app.clouddrive.CloudBackupTaskState;

import model.BackupTaskStatus;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode;
import com.alrivik.feature.clouddrive.backup.model.Task.State;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云盘自动备份的一次任务周期计时
 * <p>
 * 备份任务有一次备份周期的概念，以备份有文件发生 状态 -> 备份完成 为一次完整周期。 <br/>
 * 累计上传文件总大小等信息都在任务周期内。
 */
public class BackupTaskPeriod implements TaskRegistry.TaskListener {

    private static final int DAY_MILLS = 24 * 60 * 60 * 1000;    // 一天的毫秒数

    private final String bizType;
    private final String accountId;
    /**
     * Appointment schedule: when it is enabled and the clock is inside its window, a finish gets
     * finishType 1 and counts toward appointFinishCount. It is also the reporter's listener.
     */
    private final AppointTimer settings;
    private final BackupTaskReporter reporter;
    private final int reportInterval;             // 备份统计上报间隔
    private final BackupLogger.TaggedLogger logger;

    /**
     * timer stays null until initTimer runs, and timerInited keeps it from being loaded more than
     * once.
     */
    private boolean timerInited = false;
    private BackupTaskStatus timer;
    private long backgroundStartTime = -1;        // 后台开始timing时间 (上报后台耗时使用，非后台时为-1)
    private long runStartTime = -1;               // 任务运行时timing开始时间
    private Task.State state;                     // 当前任务状态
    private long speedStartTime = -1;             // 开启加速模式开始时间(只统计加速模式) 
    private boolean speedMode = false;            // 是否开启极速模式(只统计极速模式) 
    /**
     * currentStats holds the live period's counters and is null between periods; lastStats keeps
     * the finished period so the getters can still answer after a finish.
     */
    private TaskStats lastStats;
    private TaskStats currentStats;
    /**
     * Set from wall-clock millis in createNewTaskId or restored from the timer; "" and "0" both
     * mean there is no period.
     */
    private String taskId = "";
    private boolean appointValid = false;

    public BackupTaskPeriod(String bizType, String accountId, AppointTimer settings) {
        this.bizType = bizType;
        this.accountId = accountId;
        this.logger = BackupLogger.forBackup("TaskPeriod", bizType, accountId);
        this.settings = settings;
        this.reporter = new BackupTaskReporter(bizType, accountId);
        this.reporter.setListener(settings);
        // Read once at construction; a non-numeric config value makes parseInt throw here. Zero or
        // a negative value turns off the periodic reporting in onFileSuccess.
        reportInterval = Integer.parseInt(
                CMSService.getInstance().getParamConfig("cloud_backup_task_report_interval", "2"));
    }

    /**
     * Loads the timer first, so taskId reflects the persisted value even before any start
     * callback.
     */
    private boolean isTaskIdEmpty() {
        initTimer();
        return TextUtils.isEmpty(taskId) || "0".equals(taskId);
    }

    /**
     * Zeroes the persisted per-period fields and saves them, then stops timing. Session start
     * time, appoint valid time and the stats on the timer are not touched here, and neither is
     * currentStats.
     */
    private void clearTaskState() {
        state = null;
        taskId = "";
        if (timer != null) {
            timer.setRunStartTime(0);
            timer.setSuccessSize(0);
            timer.setSuccessCount(0);
            timer.setFileCount(0);
            timer.setBgCostTime(0);
            timer.setRunCost(0);
            timer.setTaskId("");
            timer.setSpeedCostTime(0);
            BackupRecordStore.getInstance().saveTaskTimer(timer);
        }
        stopTiming();
    }

    /**
     * Only starts in the background, and an existing mark is kept, so repeated calls do not
     * restart the measurement.
     */
    private void startBackgroundTiming() {
        if (RuntimeSettings.sIsForeground) {
            return;
        }
        if (backgroundStartTime <= 0) {
            logger.debug("startBackgroundTiming");
            backgroundStartTime = SystemClock.uptimeMillis();
        }
    }

    // 计算任务运行期间的各种耗时
    private void calcCostTimes() {
        // Each clock adds the uptime since its mark to the timer's total, then moves the mark to
        // now, so repeated calls never count the same interval twice. Example: runStartTime 1000
        // and now 4000 add 3000 to runCost, and the mark becomes 4000. uptimeMillis does not
        // advance during deep sleep.
        final long now = SystemClock.uptimeMillis();
        if (!RuntimeSettings.sIsForeground && backgroundStartTime > 0) {
            long t = now - backgroundStartTime;
            backgroundStartTime = now;
            long bgCostTime = timer.getBgCostTime() + t;
            timer.setBgCostTime(bgCostTime);
            logger.debug("calCostTimes_bg", "timing", t, "cost", bgCostTime);
        }
        if (speedMode) {
            if (speedStartTime > 0) {
                long t = now - speedStartTime;
                long speedCostTime = timer.getSpeedCostTime() + t;
                timer.setSpeedCostTime(speedCostTime);
                logger.debug("calCostTimes_speed", "timing", t, "total", speedCostTime);
            }
            // Also seeds the speed mark when it was unset, so speed time starts counting from this
            // call.
            speedStartTime = now;
        }
        if (runStartTime > 0) {
            long t = now - runStartTime;
            long runCost = timer.getRunCost() + t;
            timer.setRunCost(runCost);
            logger.debug("calCostTimes_run", "timing", t, "cost", runCost);
        }
        // Set unconditionally, so the first call after stopTiming (mark -1) adds nothing and only
        // restarts the run clock.
        runStartTime = now;
    }

    private void ensureCurrentStats() {
        if (currentStats == null) {
            currentStats = new TaskStats();
            logger.debug("createCurTaskIfNeed");
        }
    }

    /**
     * Needs currentStats and a loaded timer, which callers ensure through ensureCurrentStats and
     * isTaskIdEmpty. The id is persisted at once so a restart restores the same period.
     */
    private void createNewTaskId() {
        taskId = String.valueOf(System.currentTimeMillis());
        currentStats.taskId = taskId;
        timer.setTaskId(taskId);
        BackupRecordStore.getInstance().saveTaskTimer(timer);
        logger.debug("createNewHasFileTaskId", "taskId", taskId);
    }

    /**
     * Stats are saved and moved to lastStats before reporting, so the end report receives
     * lastStats. clearTaskState must run last because getTaskKey and getTaskCostTime still read
     * taskId and the run start time.
     */
    private void finishPeriod(CloudBackupTaskState taskState, boolean partFinish) {
        long totalCost = timer.getTotalCost();
        if (currentStats != null) {
            boolean isAppoint = settings.isEnabled() && settings.isInAppointTime();
            currentStats.lastFinishTime = System.currentTimeMillis();
            // 1 marks a finish inside the enabled appointment window; otherwise 0.
            currentStats.finishType = isAppoint ? 1 : 0;
            // 保存统计项
            timer.saveStats(currentStats);
            lastStats = currentStats;
            currentStats = null;
        }
        long cost = 0;
        boolean hasFileTaskPeriod = hasTaskId();
        if (hasFileTaskPeriod) {
            // 有任务id时才上报
            if (timer.getRunStartTime() > 0) {
                // Wall-clock duration since the run start, clamped to 0 in case the system clock
                // moved backwards.
                cost = System.currentTimeMillis() - timer.getRunStartTime();
                if (cost < 0) {
                    cost = 0;
                }
            }
            // Flushes pending run, background and speed time into the timer before it is reported.
            calcCostTimes();
            final String taskKey = getTaskKey();
            reporter.onBackupEnd(
                    taskKey, timer, lastStats, taskState, partFinish ? "5" : "0", "", "", cost, totalCost, speedMode);
            ThreadCountManager.getInstance().onTaskStateChanged(accountId);
        }
        logger.debug("onTaskFinish", "isInHasFileTaskPeriod",
                hasFileTaskPeriod, "partFinish", partFinish, "cost", cost, "timer", timer);

        long costTime = getTaskCostTime();
        int statusCode = TaskSyncReporter.toBackupStatusCode(partFinish ? Task.State.PartFinish : Task.State.Finish);
        // The sync report is sent even when no task id existed.
        TaskSyncReporter.reportTaskSyncAsync(bizType, costTime, accountId, statusCode, "", -1);

        clearTaskState();
    }

    // --- API

    /**
     * 当前是否有任务id<br/>
     */
    public boolean hasTaskId() {
        return !isTaskIdEmpty();
    }

    /**
     * 判断当前任务周期是否在1天以内
     */
    public boolean isInHasFileTaskPeriod() {
        if (timer == null) {
            return false;
        }
        long startTime = timer.getSessionStartTime();
        if (startTime <= 0) {
            return false;
        }
        long diff = System.currentTimeMillis() - startTime;
        return diff <= DAY_MILLS;
    }

    public void onAppStateChanged() {
        // Foreground clears the mark; background time is only added by calcCostTimes calls made
        // while still in the background.
        if (RuntimeSettings.sIsForeground) {
            logger.debug("stopBackgroundTiming");
            backgroundStartTime = -1;
        } else if (hasTaskId()) {
            if (state == Task.State.Waiting || state == Task.State.Running) {
                startBackgroundTiming();
            }
        }
    }

    /**
     * Only reports a Paused state for a waiting or running period. It neither changes state nor
     * stops timing.
     */
    public void onExit() {
        if (!hasTaskId()) {
            return;
        }
        if (state == Task.State.Waiting || state == Task.State.Running) {
            logger.debug("onExit", "state", "Paused");
            final String taskKey = getTaskKey();
            if (currentStats != null) {
                reporter.onBackupStateChanged(
                        taskKey, Task.State.Paused, Task.PauseCode.Default, currentStats);
                BackupTracer.INSTANCE.reportBackupTaskState(
                        bizType, accountId, taskKey,
                        Task.State.Paused, Task.PauseCode.Default, currentStats);
            }
        }
    }

    @WorkerThread
    public void onFileFail(boolean isDuplicate) {
        // fileCount counts every attempted file, failed or successful, and each failure is
        // persisted immediately.
        if (isTaskIdEmpty()) {
            return;
        }
        if (timer != null) {
            int backupFileFailCount = timer.getFileCount() + 1;
            timer.setFileCount(backupFileFailCount);
            calcCostTimes();
            BackupRecordStore.getInstance().saveTaskTimer(timer);
            logger.debug("onFileFail", "timer", timer);
        }
    }

    /**
     * 当前任务文件上传成功时回调
     */
    @WorkerThread
    public void onFileSuccess(FileUploadRecord record, CloudBackupTaskState taskState) {
        if (isTaskIdEmpty()) {
            return;
        }
        if (timer != null) {
            // The record's total size is added to the timer's success size.
            long takeTime = record.getTotalSize();
            int backupFileSuccessCount = timer.getSuccessCount() + 1;
            int backupFileFinishCount = timer.getFileCount() + 1;
            long backupSuccessSize = timer.getSuccessSize() + takeTime;
            timer.setSuccessCount(backupFileSuccessCount);
            timer.setFileCount(backupFileFinishCount);
            timer.setSuccessSize(backupSuccessSize);

            calcCostTimes();
            // Report and persist only on multiples of reportInterval; with 2, successes 2, 4, 6
            // trigger it. In between, the timer is saved by saveTiming.
            if (reportInterval > 0 && backupFileSuccessCount % reportInterval == 0) {
                // 更新任务统计，上报传输统计
                Task.State state = taskState.getState();
                Task.PauseCode pauseCode = taskState.getPauseCode();
                final String taskKey = getTaskKey();
                if (currentStats != null) {
                    reporter.onBackupStateChanged(taskKey, state, pauseCode, currentStats);
                    long totalCount = currentStats.totalCount;
                    long finishCount = currentStats.finishCount;
                    // With more than 100 files, traces every quarter of the total; a total of 200
                    // traces at 50, 100, 150 and 200 finished. Integer division makes totals 101
                    // to 103 trace every 25.
                    if (totalCount > 100 && finishCount > 0 && (finishCount % (totalCount / 4) == 0)) {
                        BackupTracer.INSTANCE.reportBackupTaskState(
                                bizType, accountId, taskKey, state, pauseCode, currentStats);
                    }
                }
                BackupRecordStore.getInstance().saveTaskTimer(timer);
            }
            logger.debug("onFileSuccess", "timer", timer);
        }
    }

    /**
     * 当前任务开始备份时回调
     */
    public void onTaskStart() {
        initTimer();
        ensureCurrentStats();
        if (isTaskIdEmpty()) {
            // 没有任务id时生成新的任务id
            createNewTaskId();
        }
        // getTaskCostTime returns the run start time, so a value of 0 or less means this period
        // has never started. Only then are the start time set, the begin report sent and
        // appointValid reset. A resume skips this block.
        long costTime = getTaskCostTime();
        if (costTime <= 0) {
            long start = System.currentTimeMillis();
            timer.setRunStartTime(start);
            BackupRecordStore.getInstance().saveTaskTimer(timer);
            reporter.onBackupBegin(getTaskKey());
            appointValid = false;
            BackupUtil.resetForNewTask(accountId);
            logger.info("onNewHasFileTaskStart", "timer", timer);
        }

        // Registration makes TaskRegistry call saveTiming until stopTiming unregisters.
        TaskRegistry.getInstance().register(this);

        // Starts the run mark, or flushes time pending since an earlier mark.
        calcCostTimes();
        startBackgroundTiming();
        ThreadCountManager.getInstance().onTaskStateChanged(accountId);
        logger.debug("onHasFileTaskStart", "taskId", taskId);
    }

    public void enterSpeedMode() {
        // The flag is set even without a task id; calcCostTimes then seeds the speed mark on its
        // next call.
        speedMode = true;
        if (hasTaskId()) {
            logger.debug("enterSpeedMode");
            if (speedMode && speedStartTime <= 0) {
                logger.debug("startSpeedModeTiming");
                speedStartTime = SystemClock.uptimeMillis();
            }
        }
    }

    public void exitSpeedMode() {
        // Flushes speed time up to now and persists it before both the mark and the flag are
        // cleared.
        if (speedMode && speedStartTime > 0) {
            long now = SystemClock.uptimeMillis();
            long timing = now - speedStartTime;
            long speedCostTime = timer.getSpeedCostTime() + timing;
            timer.setSpeedCostTime(speedCostTime);
            logger.debug("exitSpeedMode", "timing", timing, "total", speedCostTime);
            BackupRecordStore.getInstance().saveTaskTimer(timer);
        }
        speedStartTime = -1;
        speedMode = false;
    }

    public void onStateUpdate(CloudBackupTaskState taskState) {
        if (isTaskIdEmpty()) {
            return;
        }

        Task.State state = taskState.getState();
        // Only non-terminal progress is reported here; terminal states go through the finish and
        // fail callbacks.
        if (state == Task.State.Finish || state == Task.State.Fail ||
                state == Task.State.PartFinish || currentStats == null) {
            return;
        }
        final String taskKey = getTaskKey();
        Task.PauseCode pauseCode = taskState.getPauseCode();
        reporter.onBackupStateChanged(taskKey, state, pauseCode, currentStats);
    }

    /**
     * 当前任务异常退出回调
     */
    public void onTaskFail(CloudBackupTaskState taskState, int errorCode, String errorMessage) {
        // Unlike finishPeriod, currentStats is saved but stays in place and is not moved to
        // lastStats, so the getters keep returning this period's counts.
        long totalCost = timer.getTotalCost();
        if (currentStats != null) {
            boolean isAppoint = settings.isEnabled() && settings.isInAppointTime();
            currentStats.lastFinishTime = System.currentTimeMillis();
            currentStats.finishType = isAppoint ? 1 : 0;
            // 保存统计项
            timer.saveStats(currentStats);
        }

        if (hasTaskId()) {
            long cost = 0;
            if (timer.getRunStartTime() > 0) {
                cost = System.currentTimeMillis() - timer.getRunStartTime();
                if (cost < 0) {
                    cost = 0;
                }
            }
            calcCostTimes();
            final String taskKey = getTaskKey();
            reporter.onBackupEnd(
                    taskKey, timer, currentStats, taskState, "1", String.valueOf(errorCode), errorMessage, cost, totalCost, speedMode);
            ThreadCountManager.getInstance().onTaskStateChanged(accountId);
            logger.debug("onTaskFail", "cost", cost,
                    "errCode", errorCode, "errMsg", errorMessage, "timer", timer);
        }

        long costTime = getTaskCostTime();
        int statusCode = TaskSyncReporter.toBackupStatusCode(Task.State.Fail);
        TaskSyncReporter.reportTaskSyncAsync(bizType, costTime, accountId, statusCode, errorMessage, errorCode);

        clearTaskState();
    }

    @WorkerThread
    public void onPartFinish(CloudBackupTaskState taskState) {
        finishPeriod(taskState, true);
    }

    /**
     * 当前任务已经全部备份完成回调
     */
    @WorkerThread
    public void onTaskFinish(CloudBackupTaskState taskState) {
        finishPeriod(taskState, false);
    }

    /**
     * 当前任务状态变化回调
     */
    public void onStateChanged(CloudBackupTaskState taskState) {
        // Captured before the state changes, so the report decision uses whether a period existed
        // on entry.
        boolean hasFileTask = hasTaskId();
        Task.State stateNow = taskState.getState();
        if (state != stateNow) {
            state = stateNow;
            // Only an actual change to Waiting, Running or Paused reports. Waiting and Running
            // also create stats, while Paused does not, so a pause with no stats skips both
            // reporters.
            if ((stateNow == Task.State.Waiting || stateNow == Task.State.Running || stateNow == Task.State.Paused)) {
                if (stateNow == Task.State.Waiting || stateNow == Task.State.Running) {
                    ensureCurrentStats();
                }

                if (hasFileTask) {
                    String taskKey = getTaskKey();
                    // This local shadows the field and holds the newly stored state.
                    Task.State state = this.state;
                    Task.PauseCode pauseCode = taskState.getPauseCode();
                    if (currentStats != null) {
                        reporter.onBackupStateChanged(taskKey, state, pauseCode, currentStats);
                        BackupTracer.INSTANCE.reportBackupTaskState(
                                bizType, accountId, taskKey, state, pauseCode, currentStats);
                    }
                    // Called for each of the three states, including Waiting and Running.
                    ThreadCountManager.getInstance().onTaskPaused(accountId);
                    logger.debug("onStateChanged", "state", state, "pauseCode", taskState.getPauseCode());

                    long costTime = getTaskCostTime();
                    int statusCode = TaskSyncReporter.toBackupStatusCode(stateNow);
                    String pauseReason = "";
                    int code = -1;
                    // Only a pause sends its pause code and reason; other states send -1 and an
                    // empty reason.
                    if (stateNow == Task.State.Paused) {
                        code = taskState.getPauseCode().code();
                        pauseReason = TaskSyncReporter.getPauseReason(taskState.getPauseCode().code());
                    }
                    TaskSyncReporter.reportTaskSyncAsync(bizType, costTime, accountId, statusCode, pauseReason, code);
                }
            }
        }
        // Paused or Fail stops timing on every call, even when the state did not change.
        if (hasFileTask) {
            if (stateNow == Task.State.Paused || stateNow == Task.State.Fail) {
                stopTiming();
            }
        }
    }

    /**
     * 账户登出时回调
     */
    public void onLogout(CloudBackupTaskState taskState) {
        // Reports end reason "3" without a thread-count or sync report, and drops both stats
        // objects so the getters return their defaults.
        long totalCost = timer.getTotalCost();
        if (currentStats != null) {
            boolean isAppoint = settings.isEnabled() && settings.isInAppointTime();
            currentStats.lastFinishTime = System.currentTimeMillis();
            currentStats.finishType = isAppoint ? 1 : 0;
            // 保存统计项
            timer.saveStats(currentStats);
        }
        if (hasTaskId()) {
            long cost = 0;
            if (timer.getRunStartTime() > 0) {
                cost = System.currentTimeMillis() - timer.getRunStartTime();
                if (cost < 0) {
                    cost = 0;
                }
            }
            final String taskKey = getTaskKey();
            reporter.onBackupEnd(
                    taskKey, timer, currentStats, taskState, "3", "", "", cost, totalCost, speedMode);
            logger.debug("onLogout", "cost", cost, "timer", timer);
        }

        currentStats = null;
        lastStats = null;
        clearTaskState();
    }

    /**
     * 备份功能开关关闭时回调
     */
    public void onSwitchOff(CloudBackupTaskState state) {
        // Reports end reason "2" and sends a sync status of 0, then drops both stats objects.
        long totalCost = timer.getTotalCost();
        if (currentStats != null) {
            boolean isAppoint = settings.isEnabled() && settings.isInAppointTime();
            currentStats.lastFinishTime = System.currentTimeMillis();
            currentStats.finishType = isAppoint ? 1 : 0;

            // 保存统计项
            timer.saveStats(currentStats);
        }
        if (hasTaskId()) {
            long cost = 0;
            if (timer.getRunStartTime() > 0) {
                cost = System.currentTimeMillis() - timer.getRunStartTime();
                if (cost < 0) {
                    cost = 0;
                }
            }

            final String taskKey = getTaskKey();
            reporter.onBackupEnd(
                    taskKey, timer, currentStats, state, "2", "", "", cost, totalCost, speedMode);
            ThreadCountManager.getInstance().onTaskStateChanged(accountId);
            logger.debug("onSwitchOff", "cost", cost, "timer", timer);
            long costTime = getTaskCostTime();
            TaskSyncReporter.reportTaskSyncAsync(bizType, costTime, accountId, 0, "", -1);
        }
        currentStats = null;
        lastStats = null;
        clearTaskState();
    }

    /**
     * Creates stats first because createNewTaskId writes into currentStats. An existing task id is
     * kept.
     */
    public void onTaskPreCreate(boolean createTaskId) {
        ensureCurrentStats();
        if (createTaskId && isTaskIdEmpty()) {
            createNewTaskId();
            logger.debug("onTaskPreCreate", "taskId", taskId);
        }
    }

    public void onFileSkip(boolean isDuplicate) {
        if (isTaskIdEmpty()) {
            return;
        }
        if (currentStats != null) {
            // A duplicate leaves the period entirely; any other skip only counts and leaves the
            // remaining counters unchanged.
            if (isDuplicate) {
                currentStats.remainCount--;
                currentStats.totalCount--;
            } else {
                currentStats.skipCount++;
            }
        }
    }

    public void onFileFinish(int status, long size) {
        if (isTaskIdEmpty()) {
            return;
        }

        if (currentStats != null) {
            // Status 1 is finished and 3 is duplicate; other statuses are ignored. Example:
            // remainSize 500 with size 200 gives finishSize +200 and remainSize 300.
            if (status == 1) {
                boolean isAppoint = settings.isEnabled() && settings.isInAppointTime();
                currentStats.finishCount++;
                currentStats.finishSize += size;
                if (isAppoint) {
                    currentStats.appointFinishCount++;
                }
                currentStats.remainCount--;
                currentStats.remainSize -= size;
            } else if (status == 3) {
                currentStats.duplicateCount++;
                currentStats.remainCount--;
                currentStats.totalCount--;
            }
        }
    }

    public boolean hasUnfinishedFiles() {
        if (isTaskIdEmpty()) {
            return false;
        }
        // fileCount includes failures, so any failed attempt makes this true; fileCount 5 with 3
        // successes returns true.
        return timer != null && timer.getFileCount() > 0
                && timer.getSuccessCount() < timer.getFileCount();
    }

    public String getTaskKey() {
        if (isTaskIdEmpty()) {
            return "";
        }
        // taskId and accountId are joined with no separator; the key is "" when there is no
        // period.
        return taskId + accountId;
    }

    /**
     * Getters prefer the live period, then the last finished one. This one returns -1 when neither
     * exists; the others return 0.
     */
    public long getLastFinishTime() {
        if (currentStats != null) {
            return currentStats.lastFinishTime;
        } else if (lastStats != null) {
            return lastStats.lastFinishTime;
        }
        return -1;
    }

    public int getFinishType() {
        if (currentStats != null) {
            return currentStats.finishType;
        } else if (lastStats != null) {
            return lastStats.finishType;
        }
        return 0;
    }

    public long getTotalCount() {
        if (currentStats != null) {
            return currentStats.totalCount;
        } else if (lastStats != null) {
            return lastStats.totalCount;
        }
        return 0;
    }

    public long getTotalSize() {
        if (currentStats != null) {
            return currentStats.totalSize;
        } else if (lastStats != null) {
            return lastStats.totalSize;
        }
        return 0;
    }

    public long getFinishCount() {
        if (currentStats != null) {
            return currentStats.finishCount;
        } else if (lastStats != null) {
            return lastStats.finishCount;
        }
        return 0;
    }

    public long getAppointFinishCount() {
        if (currentStats != null) {
            return currentStats.appointFinishCount;
        } else if (lastStats != null) {
            return lastStats.appointFinishCount;
        }
        return 0;
    }

    public long getFinishSize() {
        if (currentStats != null) {
            return currentStats.finishSize;
        } else if (lastStats != null) {
            return lastStats.finishSize;
        }
        return 0;
    }

    public long getDuplicateCount() {
        if (currentStats != null) {
            return currentStats.duplicateCount;
        } else if (lastStats != null) {
            return lastStats.duplicateCount;
        }
        return 0;
    }

    /**
     * Reads the persisted success counter, not the finishCount in the stats.
     */
    public int getTimerFinishCount() {
        if (timer != null) {
            return timer.getSuccessCount();
        }
        return 0;
    }

    /**
     * Returns the run start wall-clock time, not a duration, and 0 when the timer is not loaded;
     * it does not load the timer.
     */
    public long getTaskCostTime() {
        if (timer != null) {
            return timer.getRunStartTime();
        }
        return 0;
    }

    public String createAndGetTaskId() {
        onTaskPreCreate(true);
        // After onTaskPreCreate the timer's id equals taskId.
        return timer.getTaskId();
    }

    public boolean isAppointValid() {
        return appointValid;
    }

    public void setAppointValid(boolean appointValid) {
        this.appointValid = appointValid;
    }

    /**
     * Marks are cleared without a flush, so callers that need the time call calcCostTimes first.
     * speedMode stays set, so the next calcCostTimes reseeds the speed mark.
     */
    public void stopTiming() {
        logger.debug("stopTiming");
        TaskRegistry.getInstance().unregister(this);
        logger.debug("stopBackgroundTiming");
        backgroundStartTime = -1;
        runStartTime = -1;
        if (speedStartTime > 0) {
            logger.debug("stopSpeedModeTiming");
            speedStartTime = -1;
        }
    }

    public void initTaskState(CloudBackupTaskState taskState) {
        this.state = taskState.getState();
        // Seeds stats only when none exist and the state is active. Totals are derived: with
        // finishCount 0 and 40 remaining, totalCount is 40. The fail count becomes skipCount.
        if (currentStats == null && (this.state == Task.State.Waiting ||
                this.state == Task.State.Running || this.state == Task.State.Paused)) {
            ensureCurrentStats();
            long remainCount = taskState.getRemainCount();
            long skipCount = taskState.getFailCount();
            long remainSize = taskState.getRemainSize();
            currentStats.remainCount = remainCount;
            currentStats.skipCount = skipCount;
            currentStats.totalCount = currentStats.finishCount + remainCount;
            currentStats.remainSize = remainSize;
            currentStats.totalSize = currentStats.finishSize + remainSize;
        }
    }

    public void onTaskPaused() {
        if (hasTaskId()) {
            long costTime = getTaskCostTime();
            int statusCode = 0;
            // Status 0 is sent unless the last known state was Waiting or Running.
            if (state == Task.State.Waiting || state == Task.State.Running) {
                statusCode = TaskSyncReporter.toBackupStatusCode(Task.State.Paused);
            }
            TaskSyncReporter.reportTaskSyncAsync(bizType, costTime, accountId, statusCode, "", -1);
        }
    }

    public void restoreFromTimer() {
        initTimer();
        // With a live period, stats start empty and are filled by updateStats. Without one,
        // lastStats is rebuilt from the timer's JSON, and a JSON error keeps whatever fields were
        // already parsed.
        if (hasTaskId()) {
            currentStats = new TaskStats();
            currentStats.taskId = taskId;
        } else {
            String json = timer.getStateJson();
            TaskStats taskStats = new TaskStats();
            try {
                JSONObject obj = new JSONObject(json);
                taskStats.taskId = obj.optString("backup_task_id", "");
                taskStats.totalCount = obj.optLong("task_total_count", 0);
                taskStats.finishCount = obj.optLong("task_finish_count", 0);
                taskStats.finishType = obj.optInt("task_finish_type", 0);
                taskStats.appointFinishCount = obj.optLong("task_appoint_finish_count", 0);
                taskStats.duplicateCount = obj.optLong("task_duplicate_count", 0);
                taskStats.lastFinishTime = obj.optLong("last_finish_time", 0);
            } catch (JSONException e) {
                // ignore
            }
            lastStats = taskStats;
        }
        // Inside the appointment window, records now as the appoint valid time.
        if (settings.isEnabled() && settings.isInAppointTime()) {
            updateAppointValidTime(true);
        }
    }

    public void updateStats(long remainCount, long skipCount, long remainSize) {
        if (currentStats == null) {
            return;
        }
        // Remaining figures come from the caller; totals are finished plus remaining.
        currentStats.remainCount = remainCount;
        currentStats.skipCount = skipCount;
        currentStats.totalCount = currentStats.finishCount + remainCount;
        currentStats.remainSize = remainSize;
        currentStats.totalSize = currentStats.finishSize + remainSize;

        if (!TextUtils.isEmpty(currentStats.taskId)) {
            TaskStats stats = currentStats;
            // 按备份状态重新统计已完成、预约完成和重复的文件
            ArrayList<Map<String, Object>> statusCounts = (ArrayList<Map<String, Object>>) (ArrayList)
                    BackupRecordStore.getInstance().getStatusCounts(bizType, accountId, stats.taskId);
            long curFinishCount = 0;
            long curAppointCount = 0;
            long curDuplicateCount = 0;
            long curFinishSize = 0;
            // Rows are grouped by status and finish action, and each value must be a Long or the
            // cast fails. Example: rows (1,0,3,300), (1,1,2,200) and (3,0,4,0) give 5 finished,
            // size 500, 2 by appointment and 4 duplicates; with 10 remaining, the total is 15.
            for (Map<String, Object> row : statusCounts) {
                long status = (Long) row.get("backup_status");
                long finishAction = (Long) row.get("backup_finish_action");
                long count = (Long) row.get("count");
                long size = (Long) row.get("sum_size");

                if (1L == status) {
                    curFinishCount += count;
                    curFinishSize += size;
                    if (finishAction == 1L) {
                        curAppointCount += count;
                    }
                } else if (3L == status) {
                    curDuplicateCount += count;
                }
            }
            stats.finishCount = curFinishCount;
            stats.appointFinishCount = curAppointCount;
            stats.duplicateCount = curDuplicateCount;
            stats.finishSize = curFinishSize;
            stats.totalSize = curFinishSize + stats.remainSize;
            stats.totalCount = curFinishCount + stats.remainCount;
        }
    }

    public void updateAppointValidTime(boolean start) {
        logger.debug("updateAppointValidTime");

        // The timer is not loaded on the main thread. Instead, thread type 0 loads it and reposts
        // to type 2, which reruns this method with the same flag.
        if (!timerInited) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // 主线程时切到子线程中初始化后再更新
                ThreadManager.post(0, () -> postUpdateValidTime(this, start));
                return;
            }
            initTimer();
        }
        if (timer == null) {
            return;
        }
        // true stores now; false stores the next appointment start.
        if (start) {
            timer.setAppointValidTime(System.currentTimeMillis());
        } else {
            timer.setAppointValidTime(settings.getNextStartMillis());
        }
        BackupRecordStore.getInstance().saveTaskTimer(timer);
    }

    public static void postUpdateValidTime(BackupTaskPeriod taskPeriod, boolean start) {
        taskPeriod.initTimer();
        ThreadManager.post(2, () -> taskPeriod.updateAppointValidTime(start));
    }

    // 定时保存计时
    @Override
    public void saveTiming() {
        if (!hasTaskId()) {
            return;
        }
        calcCostTimes();
        BackupRecordStore.getInstance().saveTaskTimer(timer);
    }

    private void initTimer() {
        if (timerInited) {
            return;
        }
        timer = BackupRecordStore.getInstance().findTaskTimer(bizType, accountId);
        // A fresh status object is not persisted until the first saveTaskTimer call.
        if (timer == null) {
            timer = new BackupTaskStatus(bizType, accountId);
        }
        taskId = timer.getTaskId();
        timerInited = true;
        logger.info("init", "taskTimer", timer);
    }

    /**
     * Counters for one period, written directly by the outer class. lastFinishTime -1 means not
     * finished yet, and finishType 1 means the period finished inside the appointment window.
     */
    public static class TaskStats {
        long totalCount = 0;
        long finishCount = 0;
        long remainCount = 0;
        long skipCount = 0;
        long appointFinishCount = 0;
        long duplicateCount = 0;
        long lastFinishTime = -1;
        int finishType = 0;

        long remainSize = 0;
        long finishSize = 0;
        long totalSize = 0;

        String taskId = "";

        public long getAppointFinishCount() {
            return appointFinishCount;
        }

        public long getDuplicateCount() {
            return duplicateCount;
        }

        public long getFinishCount() {
            return finishCount;
        }

        public long getLastFinishTime() {
            return lastFinishTime;
        }

        public int getFinishType() {
            return finishType;
        }

        public String getTaskId() {
            return taskId;
        }

        public long getTotalCount() {
            return totalCount;
        }
    }
}
