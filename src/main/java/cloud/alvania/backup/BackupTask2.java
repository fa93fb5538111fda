/*
 * Tracks one backup task for one account, keeping its persisted TaskRecord, the in-memory counters
 * of the current run and the summary of the last run, and turning lifecycle callbacks into reports
 * and status syncs. The record is loaded lazily on first use, and a run counts as started only
 * while it holds a start stamp. startTask stamps the run, registers for connectivity timer ticks
 * and starts the clocks, and updateTimers folds uptime deltas into the background, transfer and
 * active totals. Upload, file-result and state callbacks update pendingStats and the record. The
 * completion paths (finish, part finish, success, failure, done) report the end and call
 * resetState, which zeroes the run and stops the clocks.
 */
package cloud.alvania.backup;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import backup.BackupDatabase;
import backup.BackupStateInfo;
import backup.FileTaskTracker;
import monitor.ConnectivityMonitor;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode;
import com.alrivik.feature.clouddrive.backup.model.Task.State;
import com.ucweb.common.util.thread.ThreadManager;
import entity.TaskRecord;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupTask2 implements ConnectivityMonitor.ConnectivityListener {

    private final String accountId;
    private final String taskId;
    /**
     * Source of the active and in-window checks that set finishType and appointed counts, and of
     * the window start used by updateLastTime.
     */
    private final TimeWindowGuide networkState;
    private final BackupTraceReporter reporter;
    /**
     * Read from the remote parameter with default "2" and must parse as an integer; zero or less
     * turns off the periodic reports in onUploadRecord.
     */
    private final int reportInterval;

    /**
     * Set once by loadRecord and never cleared, so the record is read from the database at most
     * once per instance, even after resetState.
     */
    private boolean loaded = false;
    // background time
    private long bgStartTime = -1L;
    /**
     * Uptime of the previous updateTimers call; -1 after clearTimers, so the next call only sets a
     * baseline and adds nothing.
     */
    private long lastTickTime = -1L;

    // transfer time
    private long transferStartTime = -1L;
    /**
     * Can be true while transferStartTime is -1: onTransferStart sets it even when no run is
     * active, and clearTimers leaves it set.
     */
    private boolean transferring = false;

    /**
     * Empty or "0" means no run has started; otherwise the wall-clock millis string that prefixes
     * the report key and tags the run's stats.
     */
    private String startStamp = "";
    private TaskRecord taskRecord;

    private Task.State state;
    /**
     * Counters of the run in progress; null between runs.
     */
    private BackupStats pendingStats;
    /**
     * Summary of the last completed run, kept so the getters still answer after pendingStats is
     * dropped.
     */
    private BackupStats lastStats;
    private boolean dirty = false;


    public BackupTask2(String accountId, String taskId, TimeWindowGuide networkState) {
        this.accountId = accountId;
        this.taskId = taskId;
        this.networkState = networkState;
        this.reporter = new BackupTraceReporter(accountId, taskId);
        this.reporter.setTaskListener(networkState);
        String ret = CMSService.getInstance().getParamConfig("cloud_backup_task_report_interval", "2");
        this.reportInterval = Integer.parseInt(ret);
    }

    /**
     * Also triggers the lazy load, so most public methods read the record on their first call
     * through this check.
     */
    private boolean isNotStarted() {
        loadRecord();
        return TextUtils.isEmpty(startStamp) || "0".equals(startStamp);
    }

    /**
     * Shared by onFinished and onPartFinished; the report type is "5" for a part finish and "0"
     * for a full one.
     */
    private void completeTask(BackupStateInfo stateInfo, boolean partFinish) {
        final long oldCount = taskRecord.getOldCount();

        // Moves the run's counters into the record and into lastStats before resetState clears the
        // run. finishType is 1 only when the time window is active and currently open.
        if (pendingStats != null) {
            boolean appointed = networkState.isActive() && networkState.isInWindow();
            pendingStats.lastFinishTime = System.currentTimeMillis();
            pendingStats.finishType = appointed ? 1 : 0;
            taskRecord.setStats(pendingStats);
            lastStats = pendingStats;
            pendingStats = null;
        }

        if (isActive()) {
            // Clamped at 0 so a wall clock that has moved backwards cannot yield a negative
            // duration.
            long lastCost = System.currentTimeMillis() - taskRecord.getStartTime();
            if (lastCost < 0L) {
                lastCost = 0L;
            }
            // Flushes the clocks into the record before the end report reads its times.
            updateTimers();
            reporter.reportBackupEnd(getReportKey(), taskRecord, lastStats, stateInfo, partFinish ? "5" : "0", "", "", lastCost, oldCount, transferring);
            BackupThreadManager.InstanceHolder.getInstance().onTaskStarted(taskId);
        }
        Objects.toString(taskRecord);
        long totalCost = getElapsedTime();
        int status = BackupStatusHelper.toStatusCode(partFinish ? Task.State.PartFinish : Task.State.Finish);
        BackupStatusHelper.submitSync(accountId, totalCost, taskId, status, "", -1);
        resetState();
    }

    /**
     * Afterwards isNotStarted returns true because startStamp is empty, and clearTimers also
     * removes the connectivity listener.
     */
    private void resetState() {
        state = null;
        startStamp = "";
        if (taskRecord != null) {
            taskRecord.setStartTime(0L);
            taskRecord.setUploadedSize(0L);
            taskRecord.setFinishCount(0);
            taskRecord.setProcessedCount(0);
            taskRecord.setBackgroundTime(0L);
            taskRecord.setActiveTime(0L);
            taskRecord.setStartStamp("");
            taskRecord.setTransferTime(0L);
            BackupDatabase.getInstance().saveTaskRecord(taskRecord);
        }
        clearTimers();
    }

    /**
     * Second half of updateLastTime's off-main-thread path: loads the record on the calling
     * thread, then re-enters updateLastTime on the UI thread, where loaded is now true.
     */
    public static void postSync(final BackupTask2 task, final boolean addFlag) {
        task.loadRecord();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> task.updateLastTime(addFlag));
    }

    /**
     * Adds the uptime elapsed since each checkpoint to the record and then moves the checkpoint to
     * now. With lastTickTime 1000 and now 4000, activeTime grows by 3000 and lastTickTime becomes
     * 4000. The caller has to save the record.
     */
    private void updateTimers() {
        long now = SystemClock.uptimeMillis();
        // Background time accrues only while the app is in the background with a live checkpoint.
        // Resetting bgStartTime to now stops the same interval from being counted twice.
        if (!RuntimeSettings.sIsForeground && bgStartTime > 0L) {
            long bgDelta = now - bgStartTime;
            bgStartTime = now;
            long total = taskRecord.getBackgroundTime() + bgDelta;
            taskRecord.setBackgroundTime(total);
        }
        if (transferring) {
            if (transferStartTime > 0L) {
                long transDelta = now - transferStartTime;
                long total = taskRecord.getTransferTime() + transDelta;
                taskRecord.setTransferTime(total);
            }
            // Runs even when no transfer checkpoint existed, so the first call after a transfer
            // starts sets the baseline.
            transferStartTime = now;
        }
        if (lastTickTime > 0L) {
            long tickDelta = now - lastTickTime;
            long total = taskRecord.getActiveTime() + tickDelta;
            taskRecord.setActiveTime(total);
        }
        lastTickTime = now;
    }

    private void loadRecord() {
        if (loaded) return;
        BackupDatabase db = BackupDatabase.getInstance();
        taskRecord = db.getTaskRecord(accountId, taskId);
        // With no stored row a fresh record is created in memory only; it reaches the database at
        // the first saveTaskRecord.
        if (taskRecord == null) {
            taskRecord = new TaskRecord(accountId, taskId);
        }
        startStamp = taskRecord.getStartStamp();
        loaded = true;
        ULog.i("CLOUD_DRIVE_BACKUP_TaskPeriod", "init taskTimer:" + taskRecord);
    }

    /**
     * Moving to the foreground drops the background checkpoint without flushing it. Moving to the
     * background starts one only for an active run that is Waiting or Running and has no
     * checkpoint yet.
     */
    public void onForegroundChanged() {
        if (RuntimeSettings.sIsForeground) {
            bgStartTime = -1;
        } else if (isActive() && (state == Task.State.Waiting || state == Task.State.Running) && !RuntimeSettings.sIsForeground && bgStartTime <= 0L) {
            bgStartTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Reports and saves progress as Paused with the Default code but leaves the state field as it
     * is, and does nothing when pendingStats is null.
     */
    public void pauseTask() {
        if (!isActive()) {
            return;
        }
        if (state == Task.State.Waiting || state == Task.State.Running) {
            String key = getReportKey();
            Task.State targetState = Task.State.Paused;
            Task.PauseCode pauseCode = Task.PauseCode.Default;
            if (pendingStats != null) {
                reporter.reportBackupState(key, targetState, pauseCode, pendingStats);
                BackupDbStore.INSTANCE.saveProgress(accountId, taskId, key, targetState, pauseCode, pendingStats);
            }
        }
    }

    /**
     * Counts a processed file without a finished upload, so processedCount can run ahead of
     * finishCount; hasPendingFiles compares the two.
     */
    @WorkerThread
    public void incrementCount(boolean flag) {
        if (isNotStarted()) {
            return;
        }
        if (taskRecord != null) {
            int count = taskRecord.getProcessedCount() + 1;
            taskRecord.setProcessedCount(count);
            updateTimers();
            BackupDatabase.getInstance().saveTaskRecord(taskRecord);
            Objects.toString(taskRecord);
        }
    }

    @WorkerThread
    public void onUploadRecord(FileUploadRecord uploadRecord, BackupStateInfo stateInfo) {
        if (isNotStarted()) {
            return;
        }
        if (this.taskRecord != null) {
            long fileSize = uploadRecord.getTotalSize();
            int finishCount = this.taskRecord.getFinishCount() + 1;
            int incrementalCount = this.taskRecord.getProcessedCount() + 1;
            long totalSize = this.taskRecord.getUploadedSize() + fileSize;
            this.taskRecord.setFinishCount(finishCount);
            this.taskRecord.setProcessedCount(incrementalCount);
            this.taskRecord.setUploadedSize(totalSize);
            updateTimers();
            if (this.reportInterval > 0 && finishCount % this.reportInterval == 0) {
                String key = getReportKey();
                Task.State targetState = stateInfo.getState();
                Task.PauseCode pauseCode = stateInfo.getPauseCode();
                if (this.pendingStats != null) {
                    this.reporter.reportBackupState(key, targetState, pauseCode, this.pendingStats);
                    long totalCount = this.pendingStats.totalCount;
                    long doneCount = this.pendingStats.finishCount;
                    // Progress is stored at quarter marks of larger runs. With totalCount 200 the
                    // divisor is 50, so a store happens when doneCount is 50, 100, 150 or 200 at a
                    // report point. Requiring more than 100 keeps the divisor at least 25 and
                    // never zero. doneCount comes from pendingStats, which onFileResult and
                    // refreshStats keep up to date, not from the record.
                    if (totalCount > 100L && doneCount > 0L && doneCount % (totalCount / 4L) == 0L) {
                        BackupDbStore.INSTANCE.saveProgress(accountId, taskId, key, targetState, pauseCode, pendingStats);
                    }
                }
                BackupDatabase.getInstance().saveTaskRecord(this.taskRecord);
            }
            Objects.toString(taskRecord);
        }
    }

    /**
     * When there is no stamp yet it creates one and writes it to stats and record. If the start
     * time is still unset it records it, sends the begin report, clears dirty and notifies
     * FileTaskTracker. It always registers for timer ticks and restarts the clocks.
     */
    public void startTask() {
        loadRecord();
        if (pendingStats == null) {
            pendingStats = new BackupStats();
        }
        boolean first = isNotStarted();
        if (first) {
            startStamp  = String.valueOf(System.currentTimeMillis());
            pendingStats.taskId = startStamp;
            taskRecord.setStartStamp(startStamp);
            BackupDatabase.getInstance().saveTaskRecord(taskRecord);
        }
        // getElapsedTime returns the stored start time, so this is true only while no start time
        // has been recorded for the run.
        boolean newTask = getElapsedTime() <= 0L;
        if (newTask) {
            long startMs = System.currentTimeMillis();
            taskRecord.setStartTime(startMs);
            BackupDatabase.getInstance().saveTaskRecord(taskRecord);
            reporter.reportBackupBegin(getReportKey());
            this.dirty = false;
            FileTaskTracker.onNewTask(taskId);
            ULog.i("CLOUD_DRIVE_BACKUP_TaskPeriod", "[" + taskId + "]onNewHasFileTaskStart: timer=" + taskRecord);
        }
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance();
        monitor.addListener(this);
        // Called before the background checkpoint is set, so that first call only sets the
        // active-time baseline.
        updateTimers();
        if (!RuntimeSettings.sIsForeground && bgStartTime <= 0L) {
            bgStartTime = SystemClock.uptimeMillis();
        }
        BackupThreadManager.InstanceHolder.getInstance().onTaskFinished(taskId);
    }

    public void reportProgress(BackupStateInfo stateInfo) {
        if (isNotStarted()) {
            return;
        }
        Task.State targetState = stateInfo.getState();
        // Terminal states are left to the completion methods, which send their own end reports.
        if (targetState != Task.State.Finish && targetState != Task.State.Fail && targetState != Task.State.PartFinish && pendingStats != null) {
            String key = getReportKey();
            Task.PauseCode pauseCode = stateInfo.getPauseCode();
            BackupStats stats = pendingStats;
            reporter.reportBackupState(key, targetState, pauseCode, stats);
        }
    }

    /**
     * Ends the run with report type "3". Unlike the other completion paths it sends no status sync
     * and clears lastStats, so the getters fall back to their defaults afterwards. taskRecord must
     * already be loaded, because it is read before any load call.
     */
    public void onTaskDone(BackupStateInfo stateInfo) {
        final long oldCount = taskRecord.getOldCount();

        if (pendingStats != null) {
            boolean appointed = networkState.isActive() && networkState.isInWindow();
            pendingStats.lastFinishTime = System.currentTimeMillis();
            pendingStats.finishType = appointed ? 1 : 0;
            taskRecord.setStats(pendingStats);
        }
        if (isActive()) {
            long elapsed = 0L;
            // A zero start time gives an elapsed time of 0 instead of the whole epoch offset.
            if (taskRecord.getStartTime() > 0L) {
                elapsed = System.currentTimeMillis() - taskRecord.getStartTime();
                if (elapsed < 0L) {
                    elapsed = 0L;
                }
            }
            String key = getReportKey();
            reporter.reportBackupEnd(key, taskRecord, pendingStats, stateInfo, "3", "", "", elapsed, oldCount, transferring);
            Objects.toString(taskRecord);
        }
        pendingStats = null;
        lastStats = null;
        resetState();
    }


    /**
     * Reports only real state changes, and only for a run that was active beforehand. Pause state
     * syncs carry the pause code and its status text; Waiting and Running sync with code -1.
     */
    public void onStateChange(BackupStateInfo stateInfo) {
        boolean wasActive = isActive();
        Task.State targetState = stateInfo.getState();
        if (state != targetState) {
            state = targetState;
            if (targetState == Task.State.Waiting || targetState == Task.State.Running || targetState == Task.State.Paused) {
                // Paused does not create stats, so a run that reaches Paused first keeps
                // pendingStats null and skips the progress report.
                if ((targetState == Task.State.Waiting || targetState == Task.State.Running) && pendingStats == null) {
                    pendingStats = new BackupStats();
                }
                if (wasActive) {
                    String key = getReportKey();
                    Task.State reportState = state;
                    Task.PauseCode pauseCode = stateInfo.getPauseCode();
                    if (pendingStats != null) {
                        reporter.reportBackupState(key, reportState, pauseCode, pendingStats);
                        BackupDbStore.INSTANCE.saveProgress(accountId, taskId, key, reportState, pauseCode, pendingStats);
                    }
                    BackupThreadManager.InstanceHolder.getInstance().onTaskUpdated(taskId);
                    Objects.toString(state);
                    Objects.toString(stateInfo.getPauseCode());
                    long costMs = getElapsedTime();
                    int status = BackupStatusHelper.toStatusCode(targetState);
                    String msg = "";
                    int pauseCodeValue = -1;
                    if (targetState == Task.State.Paused) {
                        pauseCodeValue = stateInfo.getPauseCode().code();
                        msg = BackupStatusHelper.statusText(stateInfo.getPauseCode().code());
                    }
                    BackupStatusHelper.submitSync(accountId, costMs, taskId, status, msg, pauseCodeValue);
                }
            }
        }

        // Checked on every call, even when the state did not change, so a repeated Paused or Fail
        // still stops the clocks.
        if (wasActive && (targetState == Task.State.Paused || targetState == Task.State.Fail)) {
            clearTimers();
        }
    }

    /**
     * Report type "2" and status code 0. The sync happens only for an active run, and lastStats is
     * cleared like in onTaskDone.
     */
    public void onTaskSuccess(BackupStateInfo stateInfo) {
        final long oldCount = taskRecord.getOldCount();

        if (pendingStats != null) {
            boolean appointed = networkState.isActive() && networkState.isInWindow();
            pendingStats.lastFinishTime = System.currentTimeMillis();
            pendingStats.finishType = appointed ? 1 : 0;
            taskRecord.setStats(pendingStats);
        }
        if (isActive()) {
            long lastCost;
            if (taskRecord.getStartTime() > 0L) {
                lastCost = System.currentTimeMillis() - taskRecord.getStartTime();
                if (lastCost < 0L) {
                    lastCost = 0L;
                }
            } else {
                lastCost = 0L;
            }
            reporter.reportBackupEnd(getReportKey(), taskRecord, pendingStats, stateInfo, "2", "", "", lastCost, oldCount, transferring);
            BackupThreadManager.InstanceHolder.getInstance().onTaskStarted(taskId);
            Objects.toString(taskRecord);
            long totalCost = getElapsedTime();
            BackupStatusHelper.submitSync(accountId, totalCost, taskId, 0, "", -1);
        }
        pendingStats = null;
        lastStats = null;
        resetState();
    }

    /**
     * Report type "1", carrying the error code and message. The status sync is sent even when the
     * run is inactive. pendingStats and lastStats are left untouched, and only the record is
     * reset.
     */
    public void onTaskFailed(BackupStateInfo stateInfo, int errorCode, String errorMsg) {
        final long oldCount = taskRecord.getOldCount();

        if (pendingStats != null) {
            boolean appointed = networkState.isActive() && networkState.isInWindow();
            pendingStats.lastFinishTime = System.currentTimeMillis();
            pendingStats.finishType = appointed ? 1 : 0;
            taskRecord.setStats(pendingStats);
        }
        if (isActive()) {
            long lastCost;
            if (taskRecord.getStartTime() > 0L) {
                lastCost = System.currentTimeMillis() - taskRecord.getStartTime();
                if (lastCost < 0L) {
                    lastCost = 0L;
                }
            } else {
                lastCost = 0L;
            }
            updateTimers();
            reporter.reportBackupEnd(getReportKey(), taskRecord, pendingStats, stateInfo, "1", String.valueOf(errorCode), errorMsg, lastCost, oldCount, transferring);
            BackupThreadManager.InstanceHolder.getInstance().onTaskStarted(taskId);
            Objects.toString(taskRecord);
        }
        long totalCost = getElapsedTime();
        int status = BackupStatusHelper.toStatusCode(Task.State.Fail);
        BackupStatusHelper.submitSync(accountId, totalCost, taskId, status, errorMsg, errorCode);
        resetState();
    }


    @WorkerThread
    public void onPartFinished(BackupStateInfo stateInfo) {
        completeTask(stateInfo, true);
    }


    /**
     * Always makes sure pendingStats exists. Only with flag true does it stamp a run that has not
     * started, writing the stamp to the record.
     */
    public void prepareStats(boolean flag) {
        if (pendingStats == null) {
            pendingStats = new BackupStats();
        }
        if (!flag) {
            return;
        }
        boolean active = isNotStarted();
        if (active) {
            startStamp  = String.valueOf(System.currentTimeMillis());
            pendingStats.taskId = startStamp;
            taskRecord.setStartStamp(startStamp);
            BackupDatabase.getInstance().saveTaskRecord(taskRecord);
        }
    }

    @WorkerThread
    public void onFinished(BackupStateInfo stateInfo) {
        completeTask(stateInfo, false);
    }


    public void setDirty(boolean flag) {
        dirty = flag;
    }


    /**
     * Stops counting by dropping every checkpoint and unregistering from timer ticks. The
     * transferring flag is left as it is, so a later updateTimers restarts the transfer baseline.
     */
    public void clearTimers() {
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance();
        monitor.removeListener(this);
        bgStartTime = -1;
        lastTickTime = -1;
        if (transferStartTime > 0L) {
            transferStartTime = -1L;
        }
    }

    /**
     * Sends the paused status code for a Waiting or Running run and code 0 for any other state.
     */
    public void reportPaused() {
        if (isActive()) {
            long c = getElapsedTime();
            int status = 0;
            if (this.state == Task.State.Waiting || state == Task.State.Running) {
                status = BackupStatusHelper.toStatusCode(Task.State.Paused);
            }
            BackupStatusHelper.submitSync(this.accountId, c, this.taskId, status, "", -1);
        }
    }

    /**
     * A manual update stamps the current wall-clock time; otherwise the record gets the window
     * start. Before the record is loaded, calls on the main thread go to the background thread
     * through postSync, so the database read stays off the UI thread, and other threads load
     * directly.
     */
    public void updateLastTime(boolean isManual) {
        if (!loaded) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> postSync(this, isManual));
                return;
            } else {
                loadRecord();
            }
        }
        if (taskRecord == null) {
            return;
        }
        if (isManual) {
            taskRecord.setLastTime(System.currentTimeMillis());
        } else {
            taskRecord.setLastTime(networkState.getWindowStartMillis());
        }
        BackupDatabase.getInstance().saveTaskRecord(this.taskRecord);
    }

    /**
     * Sets the pending figures and then, for a stamped run, rebuilds the finished, appointed and
     * duplicate counts from the stored upload rows. The totals are recomputed so that totalCount =
     * finishCount + pendingCount and totalSize = finishedSize + pendingSize.
     */
    public void refreshStats(long pendingCount, long skipCount, long pendingSize) {
        if (pendingStats == null) {
            return;
        }
        pendingStats.pendingCount = pendingCount;
        pendingStats.skipCount = skipCount;
        pendingStats.totalCount = pendingStats.finishCount + pendingCount;
        pendingStats.pendingSize = pendingSize;
        pendingStats.totalSize = pendingStats.finishedSize + pendingSize;

        if (!TextUtils.isEmpty(pendingStats.taskId)) {
            // recount finished and duplicate files from the stored upload rows of this task
            BackupStats stats = pendingStats;
            BackupDatabase db = BackupDatabase.getInstance();
            long finishCount = 0L;
            long appointCount = 0L;
            long duplicateCount = 0L;
            long finishedSize = 0L;
            // Each row is a group of this run's uploads. All four values must be Longs, because
            // they are cast and unboxed directly.
            for (Map<String, Object> row : (ArrayList<Map<String, Object>>) (ArrayList) db.queryBackupStats(accountId, taskId, stats.taskId)) {
                long status = (Long) row.get("backup_status");
                long finishAction = (Long) row.get("backup_finish_action");
                long count = (Long) row.get("count");
                long size = (Long) row.get("sum_size");
                // Status 1 means finished and adds count and bytes, and a finish action of 1 also
                // counts toward appointed. Status 3 adds duplicates, and other statuses are
                // ignored. With pendingCount 5, a status-1 row of 10 and a status-3 row of 2 give
                // finishCount 10, duplicateCount 2 and totalCount 15.
                if (1L == status) {
                    finishCount += count;
                    finishedSize += size;
                    if (finishAction == 1L) {
                        appointCount += count;
                    }
                } else if (3L == status) {
                    duplicateCount += count;
                }
            }
            stats.finishCount = finishCount;
            stats.appointFinishCount = appointCount;
            stats.duplicateCount = duplicateCount;
            stats.finishedSize = finishedSize;
            stats.totalSize = finishedSize + stats.pendingSize;
            stats.totalCount = finishCount + stats.pendingCount;
        }
    }

    @Override
    public void onTimerTick() {
        if (isActive()) {
            updateTimers();
            BackupDatabase.getInstance().saveTaskRecord(this.taskRecord);
        }
    }

    /**
     * With flag true the file leaves both pending and total, for example pending 5 and total 20
     * become 4 and 19; otherwise it only counts as skipped.
     */
    public void revertCount(boolean flag) {
        if (isNotStarted()) {
            return;
        }
        if (pendingStats != null) {
            if (flag) {
                pendingStats.pendingCount -= 1;
                pendingStats.totalCount -= 1;
            } else {
                pendingStats.skipCount += 1;
            }
        }
    }

    /**
     * Result 1 moves the file and its bytes from pending to finished, counting it as appointed
     * when the window is active and open. Result 3 counts a duplicate and drops it from pending
     * and total. Any other result changes nothing.
     */
    public void onFileResult(int result, long size) {
        if (isNotStarted()) {
            return;
        }
        if (pendingStats != null) {
            if (result == 1) {
                boolean appointed = networkState.isActive() && networkState.isInWindow();
                pendingStats.finishCount += 1;
                pendingStats.finishedSize += size;
                if (appointed) {
                    pendingStats.appointFinishCount += 1;
                }
                pendingStats.pendingCount -= 1;
                pendingStats.pendingSize -= size;
            } else if (result == 3) {
                pendingStats.duplicateCount += 1;
                pendingStats.pendingCount -= 1;
                pendingStats.totalCount -= 1;
            }
        }
    }

    public boolean hasPendingFiles() {
        if (isNotStarted()) {
            return false;
        }
        // True only when files have been processed and some have no finished upload, for example
        // processed 5 with finished 3.
        return taskRecord != null && taskRecord.getProcessedCount() > 0 && taskRecord.getFinishCount() < taskRecord.getProcessedCount();
    }

    /**
     * The transfer clock starts only for an active run and only when it is not already running.
     */
    public void onTransferStart() {
        this.transferring = true;
        if (!isActive()) {
            return;
        }
        if (transferring && transferStartTime <= 0L) {
            transferStartTime = SystemClock.uptimeMillis();
        }
    }

    public void onTransferEnd() {
        // Adds the open transfer interval to the record and saves it; the checkpoint and flag are
        // cleared either way.
        if (transferring && transferStartTime > 0L) {
            long now = SystemClock.uptimeMillis() - transferStartTime;
            long total = taskRecord.getTransferTime() + now;
            taskRecord.setTransferTime(total);
            BackupDatabase.getInstance().saveTaskRecord(taskRecord);
        }
        transferStartTime = -1L;
        transferring = false;
    }

    /* getter */


    public long getElapsedTime() {
        // Returns the run's stored start timestamp in wall-clock millis, or 0 when it is unset or
        // no record exists.
        return taskRecord != null ? taskRecord.getStartTime() : 0;
    }

    public String getTaskId() {
        // Has a side effect: it creates and saves a start stamp when none exists.
        prepareStats(true);
        return taskRecord.getStartStamp();
    }

    public String getReportKey() {
        if (isNotStarted()) {
            return "";
        }
        // Concatenates stamp and task id, so stamp "12345" and task "t1" give "12345t1".
        return startStamp + taskId;
    }

    /**
     * This getter and the stats getters below prefer the live run, then the last completed one,
     * then a default.
     */
    public long getAppointFinishCount() {
        if (pendingStats != null) {
            return pendingStats.appointFinishCount;
        } else if (lastStats != null) {
            return lastStats.appointFinishCount;
        }
        return 0;
    }

    public long getDuplicateCount() {
        if (pendingStats != null) {
            return pendingStats.duplicateCount;
        } else if (lastStats != null) {
            return lastStats.duplicateCount;
        }
        return  0;
    }


    public long getBackupCount() {
        if (pendingStats != null) {
            return pendingStats.finishCount;
        } else if (lastStats != null) {
            return lastStats.finishCount;
        }
        return  0;

    }


    public long getSumSize() {
        if (pendingStats != null) {
            return pendingStats.finishedSize;
        } else if (lastStats != null) {
            return lastStats.finishedSize;
        }
        return 0;
    }


    public long getLastFinishTime() {
        if (pendingStats != null) {
            return pendingStats.lastFinishTime;
        } else if (lastStats != null) {
            return lastStats.lastFinishTime;
        }
        // -1 means no finish is known; stats parsed in loadOrRestore default to 0 instead.
        return -1L;
    }


    public int getFinishType() {
        if (pendingStats != null) {
            return pendingStats.finishType;
        } else if (lastStats != null) {
            return lastStats.finishType;
        }
        return 0;
    }

    public int getDbFinishCount() {
        return taskRecord != null ? taskRecord.getFinishCount() : 0;
    }

    public long getTotalCount() {
        if (pendingStats != null) {
            return pendingStats.totalCount;
        } else if (lastStats != null) {
            return lastStats.totalCount;
        }
        return 0;
    }

    public long getTotalSize() {
        if (pendingStats != null) {
            return pendingStats.totalSize;
        } else if (lastStats != null) {
            return lastStats.totalSize;
        }
        return 0;
    }


    public boolean isDirty() {
        return dirty;
    }


    /**
     * Rebuilds the pending figures from the state info only when no stats exist and the state is
     * Waiting, Running or Paused. A fresh stats object has zero finished counts, so the totals
     * equal the remaining figures.
     */
    public void restoreState(BackupStateInfo stateInfo) {
        state = stateInfo.getState();
        if (pendingStats == null && (state == Task.State.Waiting || state == Task.State.Running || state == Task.State.Paused)) {
            if (pendingStats == null) {
                pendingStats = new BackupStats();
            }
            long pendingCount = stateInfo.getRemainCount();
            long skipCount = stateInfo.getFailCount();
            long pendingSize = stateInfo.getRemainSize();

            pendingStats.pendingCount = pendingCount;
            pendingStats.skipCount = skipCount;
            pendingStats.totalCount = pendingStats.finishCount + pendingCount;
            pendingStats.pendingSize = pendingSize;
            pendingStats.totalSize = pendingStats.finishedSize + pendingSize;
        }
    }


    /**
     * An active run gets fresh stats tagged with its stamp. Otherwise the stored JSON summary
     * becomes lastStats, using a default for each missing key and keeping the defaults if the JSON
     * fails to parse.
     */
    public void loadOrRestore() {
        loadRecord();
        if (isActive()) {
            pendingStats = new BackupStats();
            pendingStats.taskId = startStamp;
        } else {
            String rawJson = taskRecord.getStatsJson();
            BackupStats stats = new BackupStats();
            try {
                JSONObject json = new JSONObject(rawJson);
                stats.taskId = json.optString("backup_task_id", "");
                stats.totalCount = json.optLong("task_total_count", 0L);
                stats.finishCount = json.optLong("task_finish_count", 0L);
                stats.finishType = json.optInt("task_finish_type", 0);
                stats.appointFinishCount = json.optLong("task_appoint_finish_count", 0L);
                stats.duplicateCount = json.optLong("task_duplicate_count", 0);
                stats.lastFinishTime = json.optLong("last_finish_time", 0L);
            } catch (JSONException ignored) {
            }
            lastStats = stats;
        }
        // Passing true stamps the current time as the last time whenever the window is open right
        // now.
        if (networkState.isActive() && networkState.isInWindow()) {
            updateLastTime(true);
        }
    }


    public boolean isActive() {
        return !isNotStarted();
    }

    /**
     * True only when a last time is recorded and it is no more than 86,400,000 ms (one day) before
     * now.
     */
    public boolean isRecent() {
        if (taskRecord == null) return false;
        long recTime = taskRecord.getLastTime();
        if (recTime <= 0L) return false;
        long nowTime = System.currentTimeMillis();
        long dayMs = 86400000L;
        return (nowTime - recTime) <= dayMs;
    }

    /**
     * Counters of one run. pendingCount and pendingSize go down as files finish, and the totals
     * are kept equal to finished plus pending when they are recomputed.
     */
    public static class BackupStats implements TaskRecord.Stats {
        long totalCount = 0L;
        long finishCount = 0L;
        long pendingCount = 0L;
        long skipCount = 0L;
        long appointFinishCount = 0L;
        long duplicateCount = 0L;
        long lastFinishTime = -1L;
        int finishType = 0;
        long pendingSize = 0L;
        long finishedSize = 0L;
        long totalSize = 0L;
        /**
         * Holds the run's start stamp, which links these stats to its stored upload rows in
         * refreshStats.
         */
        String taskId = "";

        public long getAppointFinishCount() { return appointFinishCount; }
        public long getDuplicateCount() { return duplicateCount; }
        public long getFinishCount() { return finishCount; }
        public long getLastFinishTime() { return lastFinishTime; }
        public int getFinishType() { return finishType; }
        public String getTaskId() { return taskId; }
        public long getTotalCount() { return totalCount; }

    }

}
