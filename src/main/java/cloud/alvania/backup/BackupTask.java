/*
 * Runs one backup category (backupType within backupId): it decides whether the category may run,
 * judges which local files need uploading, feeds them to an upload session, and tracks progress
 * and final state. Public hooks such as fullJudge, resumeByUser, onNetworkChanged and the battery,
 * foreground and permission handlers read the cloud config and local conditions. They then either
 * set a Paused code or queue messages on a per-task HandlerThread, whose BackupHandler runs the
 * judge, pause, resume and clear steps one at a time. Upload callbacks write results to
 * BackupDatabase, adjust the shared BackupStateInfo counts and call onBackupTaskDone once nothing
 * remains. The state object is built lazily by getStateInfo and dropped by resetTask, and every
 * state change goes through setState and is pushed out as JSON built by buildBackupState.
 */
package cloud.alvania.backup;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import app.clouddrive.backupjudge.BackupDirJudger;
import app.files.FileUtils;
import app.saf.SafUtils;
import backup.BackupDatabase;
import backup.BackupStateInfo;
import backup.BackupTaskState;
import backup.model.BackupFileRecord;
import backup.model.CloudConfig;
import cloud.backup.judge.BackupJudge;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadServiceClient;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.config.PathConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.ClickThrottle;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CompleteTask;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode;
import com.alrivik.feature.clouddrive.backup.model.Task.State;
import com.alrivik.feature.clouddrive.message.CloudDriveMessenger;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotification;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import feature.control.StateController;
import util.StringUtils2;
import app.scheduler.NamedHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of the UploadSession and TimeWindowGuide it creates in the
 * constructor, and as a callback of the StateController judge.
 */
public class BackupTask implements UploadSession.SessionOwner, StateController.StateCallback, TimeWindowGuide.GuideListener {

    private static final String TAG = "CLOUD_DRIVE_BACKUP";

    /**
     * Message codes for BackupHandler. The positive ones are queued by public methods;
     * INNER_EVENT_RESET is queued only by resetTask and INNER_EVENT_CLEAR only by
     * onBackupTaskDone.
     */
    private static final int EVENT_FULL_JUDGE = 1;

    private static final int EVENT_CHANGE_JUDGE = 2;

    private static final int EVENT_RESUME_SESSION = 3;

    private static final int EVENT_PAUSE_SESSION = 4;

    private static final int EVENT_SETTING_CHANGED = 5;

    private static final int EVENT_CLEAR_TASKS = 6;

    private static final int INNER_EVENT_RESET = -1;

    private static final int INNER_EVENT_CLEAR = -2;

    // user action bits
    private static final int USER_ACTION_MOBILE_NETWORK = 1;

    /**
     * Each bit set in userActionType overrides one pause check: bit 1 makes isMobileNetworkBlocked
     * false, bit 2 makes isInAppointTime true, and bit 4 makes isLowBattery false.
     */
    private static final int USER_ACTION_APPOINT_TIME = 2;

    private static final int USER_ACTION_LOW_BATTERY = 4;

    /**
     * Every upload callback is ignored unless its session id and type equal backupId and
     * backupType.
     */
    private final String backupId;

    private final String backupType;

    /**
     * Cached TimeWindowGuide.isActive() result. onBackupSettingChanged compares the refreshed
     * value with it to detect the schedule being turned on or off.
     */
    private boolean appointEnabled;

    /**
     * Cached inverse of CloudConfig.isSwitchOff, compared in onBackupSettingChanged to detect a
     * switch flip.
     */
    private boolean switchOn;

    /**
     * Cached per-type mobile-network permission read by isMobileNetworkBlocked; set by initConfig
     * and onBackupSettingChanged.
     */
    private boolean mobileNetworkAllowed;

    private final TimeWindowGuide appointSchedule;

    /**
     * Receives counts, state changes and timings from this class; its totals fill the task_* keys
     * of buildBackupState and the matching BackupTaskState fields.
     */
    private final BackupTask2 stateTracker;

    /**
     * Set by resetByLogout and resetByBackupIdChanged and never reset to false in this class, so
     * fullJudge returns at once afterwards.
     */
    private boolean destroyed = false;

    /**
     * Created on demand by initThreadHandler and nulled by destroyHandlerThread, which the
     * INNER_EVENT_RESET branch calls from the handler thread itself.
     */
    private HandlerThread handlerThread;

    private BackupHandler handler;

    /**
     * Holds the judge chosen in the constructor: BackupDirJudger for FILE_DIR, BackupJudge for
     * every other type.
     */
    private final StateController uploadSession;

    /**
     * Creates, queues, pauses and starts the file uploads. Its getSessionProgress value is
     * subtracted from the remain size reported in the JSON and in BackupTaskState.
     */
    private final UploadSession uploadManager;

    /**
     * Last battery-low value seen by onBatteryChanged, so pausing or resuming happens only when
     * the value flips.
     */
    private boolean lowBatteryFlag = false;

    /**
     * Volatile so lock-free reads see either the instance built in getStateInfo or the null
     * written by resetTask. A non-null value with isStopRequested true means initStateInfo has
     * completed for it.
     */
    private volatile BackupStateInfo stateInfo;

    /**
     * Static, so one lock serializes state creation and initStateInfo across all BackupTask
     * instances, not just this one.
     */
    private static final Object lock = new Object();

    /**
     * Bit set of USER_ACTION_* overrides. resumeByUser and addUserAction OR bits in,
     * onBackupSettingChanged clears single bits, and resetTask clears all of them.
     */
    private int userActionType = 0;

    /**
     * Maps a file path to its last retryable fail code. Entries are removed on success, and the
     * map is logged and cleared in onBackupTaskDone; the synchronized wrapper makes each put,
     * remove and clear atomic.
     */
    private final Map<String, String> failedFileCodes = Collections.synchronizedMap(new HashMap<>());

    /**
     * Payload for EVENT_FULL_JUDGE. An empty message, or any other payload, is read as force
     * false.
     */
    static class FullJudgeRequest {

        boolean force;

        FullJudgeRequest(boolean force) {
            this.force = force;
        }
    }

    /**
     * Handles messages on the task's own HandlerThread, so judging, database clearing and session
     * pause or resume run in queue order, one at a time, off the main thread.
     */
    private class BackupHandler extends NamedHandler {

        private final String backupType;

        public BackupHandler(String name, Looper looper) {
            super(name, looper);
            backupType = name;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_FULL_JUDGE) {
                Object data = msg.obj;
                boolean force = false;
                if (data instanceof FullJudgeRequest) {
                    force = ((FullJudgeRequest) data).force;
                }
                ULog.i(TAG, "handleMessage: EVENT_FULL_JUDGE [" + backupType + "]");
                try {
                    // A true result from isPathAllowed ends this message before any state change.
                    if (BackupHelper.isPathAllowed(backupType)) {
                        ULog.i(TAG, "fullJudge 开关关闭: [backupType=" + backupType + "]");
                        return;
                    }
                    // A paused task is not judged. autoStartBackup and resumeByUser set Running
                    // before queuing this message, and fullJudge first turns Paused into Waiting,
                    // so those paths get past this check.
                    if (getStateInfo().getState() == Task.State.Paused) {
                        return;
                    }
                    if (!isRunningOrWaiting()) {
                        setStateAndReport(Task.State.Waiting);
                    }

                    // Marks the counts as not judged while applyEnabled runs the judge with the
                    // force flag taken from the message.
                    stateInfo.setJudged(false);
                    uploadSession.applyEnabled(force);
                    if (isRunningOrWaiting()) {
                        // If another full judge was queued while this one ran, the recount and
                        // session start are left to that later message, so only the newest judge
                        // result is acted on.
                        if (!hasMessages(EVENT_FULL_JUDGE)) {
                            BackupStateInfo state = getStateInfo();
                            refreshCounts(state);
                            state.setJudged(true);

                            // With nothing left to upload the task completes directly; otherwise
                            // uploads start unless the judge step left the task Paused.
                            if (stateInfo.isFinished()) {
                                onBackupTaskDone();
                            } else if (state.getState() != Task.State.Paused) {
                                startUploadSession();
                            }
                        }
                    }
                } catch (Throwable th2) {
                    // Any throwable from the judge sets the upload limit to -1 and, for an active
                    // task, fails it with code -10000 and an empty reason.
                    setUploadLimit(-1);
                    if (isRunningOrWaiting()) {
                        failTask(-10000, "");
                    }
                    ULog.i(TAG, "judge fail: [backupType=" + backupType + "]", th2);
                }
                // Reached only when no early return fired. Progress and the stats event go out
                // only when at least one file is counted.
                if (stateInfo != null && stateInfo.getTotalCount() > 0) {
                    stateTracker.reportProgress(stateInfo);
                    postStateEvent(stateInfo);
                }
            } else if (msg.what == EVENT_CHANGE_JUDGE) {
                ULog.i(TAG, "handleMessage: EVENT_CHANGE_JUDGE [" + backupType + "]");
                if (BackupHelper.isPathAllowed(backupType)) {
                    ULog.i(TAG, "changeJudge 开关关闭: [backupType=" + backupType + "]");
                    return;
                }
                // Change judge: re-runs the judge with force true, but only for a running or
                // waiting task.
                if (isRunningOrWaiting()) {
                    uploadSession.applyEnabled(true);
                }
            } else if (msg.what == EVENT_RESUME_SESSION) {
                ULog.i(TAG, "handleMessage: EVENT_RESUME_SESSION [" + backupType + "]");
                if (BackupHelper.isCloudDriveReady()) {
                    try {
                        if (stateInfo != null) {
                            ULog.i(TAG, "backup resume: [backupId=" + backupId + ", backupType=" + backupType + ", backupState=" + getStateInfo().getStateCode() + "]");
                            // Only a running or waiting task gets setAutoUpload(false). A false
                            // isCloudDriveReady or a null state skips the step entirely, and
                            // errors are only logged.
                            if (isRunningOrWaiting()) {
                                uploadManager.setAutoUpload(false);
                            }
                        }
                    } catch (Exception e) {
                        ULog.e(TAG, "[" + backupType + "]" + " resumeSessionInner error:" + e.getLocalizedMessage());
                    }
                }
            } else if (msg.what == EVENT_PAUSE_SESSION) {
                ULog.i(TAG, "handleMessage: EVENT_PAUSE_SESSION [" + backupType + "]");
                if (BackupHelper.isCloudDriveReady()) {
                    try {
                        if (stateInfo != null) {
                            ULog.i(TAG, "backup pause: [backupId=" + backupId + ", backupType=" + backupType + ", backupState=" + getStateInfo().getStateCode() + "]");
                            // Pauses the upload session whatever the task state, as long as the
                            // cloud drive is ready and the state exists.
                            uploadManager.pauseUploadTask();
                        }
                    } catch (Exception e) {
                        ULog.e(TAG, "[" + backupType + "]" + " pauseSessionInner error:" + e.getLocalizedMessage());
                    }
                }

            } else if (msg.what == INNER_EVENT_RESET) {
                ULog.i(TAG, "handleMessage: INNER_EVENT_RESET [" + backupType + "]");
                // Resets the judge, pauses the tracker, wipes this type's rows and stored task
                // state, then quits this very thread. HandlerThread.quit discards messages still
                // queued, so RESET is the last step this thread runs.
                uploadSession.reset();
                stateTracker.pauseTask();
                clearInner(true);
                destroyHandlerThread();
            } else if (msg.what == INNER_EVENT_CLEAR) {
                ULog.i(TAG, "handleMessage: INNER_EVENT_CLEAR [" + backupType + "]");
                // Partial clear after a successful finish; see clearInner with false.
                clearInner(false);
            } else if (msg.what == EVENT_SETTING_CHANGED) {
                ULog.i(TAG, "handleMessage: EVENT_SETTING_CHANGED [" + backupType + "]");
                // Stops the running judge so the forced full judge posted by
                // onBackupSettingChanged starts from the new settings.
                uploadSession.stop();
            } else if (msg.what == EVENT_CLEAR_TASKS) {
                ULog.i(TAG, "handleMessage: EVENT_CLEAR_TASKS [" + backupType + "]");
                try {
                    // Sent by clearWithRestart. The fullJudge posted by the same call queues its
                    // judge on this handler afterwards, so the task rows are deleted before the
                    // re-judge rebuilds them.
                    uploadManager.prepareUpload();
                    BackupDatabase.getInstance().deleteTasks(backupId, backupType);
                } catch (Exception e) {
                    ULog.e(TAG, "[" + backupType + "] clearTasks error:" + e.getLocalizedMessage());
                }
            }
        }

        /**
         * limited true, from reset, deletes every task row and resets stored task state to empty
         * strings. false deletes every row, except for IMAGE and VIDEO with a valid account and
         * clearing enabled: there only status 0 and 2 rows, which refreshCounts treats as
         * remaining, are removed, and uploaded or duplicate rows stay.
         */
        private void clearInner(boolean limited) {
            try {
                if (limited) {
                    BackupDatabase.getInstance().deleteTasks(backupId, backupType);
                    BackupDatabase.getInstance().resetTaskState(backupId, backupType, "", "");
                } else {
                    if ("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) {
                        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
                        if (!BackupHelper.isAccountValid(cloudConfig) || !cloudConfig.isClearEnabled(backupType)) {
                            BackupDatabase.getInstance().deleteTasks(backupId, backupType);
                        } else {
                            BackupDatabase.getInstance().deleteRecordsByStatus(backupId, backupType, new String[] {
                                    String.valueOf(0),
                                    String.valueOf(2),});
                        }
                    } else {
                        BackupDatabase.getInstance().deleteTasks(backupId, backupType);
                    }
                }

                // After the database change the upload manager is prepared, and the dispatcher's
                // current tasks are passed to UploadSession.resetSessions through the queryTasks
                // callback.
                uploadManager.prepareUpload();
                CloudUploadDispatcher.getInstance().queryTasks(tasks -> UploadSession.resetSessions(uploadManager, tasks));

                // VIDEO also deletes the folder at the download root path plus
                // CloudDrive/.compress.
                if ("VIDEO".equals(backupType)) {
                    String compressDir = StringUtils2.concat(new CharSequence[] {
                            PathConfig.getDownloadRootPath(), File.separator, "CloudDrive", File.separator, ".compress"});
                    FileUtils.delete(new File(compressDir));
                }

            } catch (Exception e) {
                // Any failure while clearing is only logged, together with which mode ran.
                ULog.e(TAG, "[" + backupType + "] clearInner error:" + e.getLocalizedMessage() + ", reset=" + limited);
            }
        }
    }

    /**
     * Drops pause marks that no longer apply and saves the config only if one was dropped. Inside
     * an active window the plain pausedByUser flag is cleared, since isPausedByUser then reads
     * only the appoint pause time. An appoint pause time above 0 is kept only while inside an
     * active window and only if isRecentInWindow accepts it; otherwise it is reset to 0.
     */
    private void clearStalePause(CloudConfig config) {
        if (config == null) {
            return;
        }
        final TimeWindowGuide guide = appointSchedule;
        final String backupType = this.backupType;
        boolean notify = false;
        if (guide.isActive() && guide.isInWindow() && config.isPausedByUser(backupType)) {
            ULog.i(TAG, "[" + "clearPausedByUserIfNeed" + "][" + backupType + "] clear pausedByUser");
            config.setPausedByUser(backupType, false);
            notify = true;
        }
        long appointPauseTime = config.getAppointPauseTime(backupType);
        if (appointPauseTime > 0) {
            boolean inTime;
            if (guide.isActive() && guide.isInWindow()) {
                inTime = guide.isRecentInWindow(appointPauseTime);
            } else {
                inTime = false;
            }

            if (!inTime) {
                ULog.i(TAG, "[" + "clearPausedByUserIfNeed" + "][" + backupType + "] clear appoint pausedByUser");
                config.setAppointPauseTime(backupType, 0L);
                notify = true;
            }
        }
        if (notify) {
            BackupDatabase.getInstance().saveCloudConfig(config);
        }
    }

    /**
     * The guide is created before the tracker because the tracker takes it. The judge is
     * BackupDirJudger only for FILE_DIR, and this task registers as its callback.
     */
    public BackupTask(String backupId, String backupType, int innerOrder) {
        this.backupId = backupId;
        this.backupType = backupType;
        this.uploadManager = new UploadSession(backupId, backupType, this, innerOrder);
        this.appointSchedule = new TimeWindowGuide(backupType, this);
        this.stateTracker = new BackupTask2(backupId, backupType, appointSchedule);

        if (TextUtils.equals(backupType, "FILE_DIR")) {
            this.uploadSession = new BackupDirJudger(backupId, backupType, uploadManager);
        } else {
            this.uploadSession = new BackupJudge(backupId, backupType, uploadManager);
        }
        uploadSession.addCallback(this);
    }

    /**
     * Sets the state with the Default pause code and pushes the new JSON at once.
     */
    private void setStateAndReport(Task.State state) {
        setState(state, Task.PauseCode.Default);
        BackupHelper.notifyBackupState(buildBackupState());
    }

    @Override
    public void onTaskSuccess(String session_backup_id, String session_backup_type, FileUploadRecord record, long byteOffset) {
        ULog.i(TAG, "[upload] onTaskSuccess " + session_backup_id + ";" + session_backup_type + ";" + record);
        if (!TextUtils.equals(session_backup_id, backupId) || !TextUtils.equals(session_backup_type, backupType)) {
            return;
        }
        try {
            String backup_record_id = record.getMetaInfoItem("backup_record_id");
            if (TextUtils.isEmpty(backup_record_id)) {
                return;
            }

            boolean at_appoint_time = false;
            if (appointSchedule.isActive() && appointSchedule.isInWindow()) {
                at_appoint_time = true;
            }

            boolean duplicate = false;
            BackupStateInfo stateInfo = getStateInfo();
            long oldTime = stateInfo.getLastUpdateTime();
            int taskStatus;
            if (record.getUploadStateCode() == CloudDriveStats.PerformanceStats.ResultCode.DUPLICATE.code()) {
                BackupDatabase.getInstance().markSuccess(session_backup_id, session_backup_type, backup_record_id, 3, stateTracker.getTaskId(), "", at_appoint_time ? 1 : 0);
                taskStatus = 3;
                duplicate = true;
            } else {
                String fid = record.getMetaInfoItem("fid");
                BackupDatabase.getInstance().markSuccess(session_backup_id, session_backup_type, backup_record_id, 1, stateTracker.getTaskId(), fid, at_appoint_time ? 1 : 0);
                taskStatus = 1;
            }
            if (!TextUtils.isEmpty(record.getRecordId())) {
                UploadServiceClient.getInstance().removeRecord(record.getRecordId(), true);
            }

            // oldTime was read before the database write so updateRecordProgress can tell whether
            // the counts were rewritten meanwhile.
            updateRecordProgress(taskStatus, byteOffset, record, stateInfo, oldTime);

            // The first success moves a waiting task to Running; the notify below carries that
            // change.
            if (stateInfo.getState() == Task.State.Waiting) {
                setState(Task.State.Running, Task.PauseCode.Default);
            }
            JSONObject state = buildBackupState();
            // Duplicates are reported without an uploaded_item entry.
            if (!duplicate) {
                state.put("uploaded_item", buildSuccessItem(record));
            }
            BackupHelper.notifyBackupState(state);

            // A success drops any earlier retry code stored for the same path.
            failedFileCodes.remove(record.getFilePath());

            if (this.stateInfo.isFinished()) {
                onBackupTaskDone();
            }
        } catch (Exception e) {
            ULog.e(TAG, "[" + session_backup_type + "] onTaskSuccess error:" + e.getLocalizedMessage());
        }
    }

    /**
     * @param taskStatus 1: uploaded, 3: duplicate
     */
    private void updateRecordProgress(int taskStatus, long progress, FileUploadRecord record,
                                      BackupStateInfo stateInfo, long oldTime) {
        long contentLength = record.getTotalSize();
        long newTime = stateInfo.getLastUpdateTime();
        // If the state's update time moved since the caller read oldTime, the counts were
        // rewritten meanwhile and are reloaded from the database. Otherwise this one file is added
        // to both the state and the tracker by hand.
        if (newTime != oldTime) {
            refreshCounts(stateInfo);
        } else {
            if (taskStatus == 1) {
                stateInfo.onItemDone(contentLength);
            } else if (taskStatus == 3) {
                stateInfo.onItemDuplicated(contentLength);
            }
            stateTracker.onFileResult(taskStatus, contentLength);
        }
        stateTracker.onUploadRecord(record, stateInfo);

        // Duplicates leave the current path, the current item and the total size unchanged, so
        // total size grows only with uploaded bytes. For example, uploads of 10 and 20 bytes plus
        // a duplicate of 5 add 30.
        if (taskStatus != 3) {
            stateInfo.setCurrentPath(record.getMetaInfoItem("thumbnail"));
            stateInfo.setCurrentItem(progress, record.getMetaInfoItem("acc_range"));
            stateInfo.addTotalSize(contentLength);
        }
    }

    @Override
    public void onTaskFail(String session_backup_id, String session_backup_type, FileUploadRecord record, int failCode, String reason) {
        ULog.i(TAG, "[upload] onTaskFail " + session_backup_type + ";" + failCode + ";" + reason + ";record=" + record);
        if (!TextUtils.equals(session_backup_id, backupId) || !TextUtils.equals(session_backup_type, backupType)) {
            return;
        }
        try {
            String backup_record_id = record.getMetaInfoItem("backup_record_id");
            if (TextUtils.isEmpty(backup_record_id)) {
                return;
            }
            if (failCode == 0 && !TextUtils.isEmpty(reason) && reason.contains("OutOfMemoryError") && isRunningOrWaiting()) {
                setState(Task.State.Paused, Task.PauseCode.LowMemory);
                BackupHelper.notifyBackupState(buildBackupState());
                pauseSession(false);
            } else if (failCode == 14001 && !TextUtils.isEmpty(reason) && reason.contains("父目录不存在") && isRunningOrWaiting()) {
                clearWithRestart();
            } else {
                BackupStateInfo stateInfo = getStateInfo();
                long oldTime = stateInfo.getLastUpdateTime();

                // 重新上传
                boolean retry = false;
                JSONObject failItem = buildFailItem(backup_record_id, record, failCode, reason);

                boolean at_appoint_time = false;
                if (appointSchedule.isActive() && appointSchedule.isInWindow()) {
                    at_appoint_time = true;
                }

                // Codes 32003, 31004 and 31001 fail the whole task through handleTaskFailure and
                // skip the count update below.
                if (failCode == 32003 || failCode == 31004 || failCode == 31001) {
                    BackupDatabase.getInstance().markFailed(session_backup_id, session_backup_type, backup_record_id, failCode, at_appoint_time ? 1 : 0);
                    handleTaskFailure(failItem);
                } else {
                    // 32004 is marked failed, requeued at priority 1 and stored as the fail item,
                    // but it is not added to failedFileCodes.
                    if (failCode == 32004) {
                        BackupDatabase.getInstance().markFailed(session_backup_id, session_backup_type, backup_record_id, failCode, at_appoint_time ? 1 : 0);
                        record.setUploadPriority(1L);
                        uploadManager.addUploadRecord(record);
                        stateInfo.setFailItem(failItem);
                        retry = true;
                    } else if (shouldSkipError(record.getFilePath(), failCode, reason)) {
                        BackupDatabase.getInstance().removeRecord(session_backup_id, session_backup_type, backup_record_id);
                        if (!TextUtils.isEmpty(record.getRecordId())) {
                            UploadServiceClient.getInstance().removeRecord(record.getRecordId(), true);
                        }
                    } else {
                        // Every other code is marked failed, requeued at priority 1 and remembered
                        // by path for the part-finish log.
                        BackupDatabase.getInstance().markFailed(session_backup_id, session_backup_type, backup_record_id, failCode, at_appoint_time ? 1 : 0);
                        record.setUploadPriority(1L);
                        uploadManager.addUploadRecord(record);
                        failedFileCodes.put(record.getFilePath(), String.valueOf(failCode));
                        retry = true;
                    }

                    // Same stale check as in updateRecordProgress. A dropped file counts as done
                    // with its size through onBatchDone; a requeued one only bumps the fail
                    // counter. For example, a skipped 4 MB file calls onBatchDone(1, 4 MB, true),
                    // revertCount(true) and incrementCount(true).
                    long newTime = stateInfo.getLastUpdateTime();
                    if (newTime != oldTime) {
                        refreshCounts(stateInfo);
                    } else if (!retry) {
                        stateInfo.onBatchDone(1, record.getTotalSize(), true);
                        stateTracker.revertCount(true);
                    } else {
                        stateInfo.onItemFailed();
                        stateTracker.revertCount(false);
                    }
                    stateTracker.incrementCount(!retry);

                    if (this.stateInfo.isFinished()) {
                        onBackupTaskDone();
                    } else {
                        BackupHelper.notifyBackupState(buildBackupState());
                    }
                }
            }
        } catch (Exception e) {
            ULog.e(TAG, "[" + session_backup_type + "] onTaskFail error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onTaskProgress(String session_backup_id, String session_backup_type, FileUploadRecord record, long byteOffset) {
        record.getRecordId();
        // Updates only the current item offset. Waiting is promoted to Running directly on the
        // state, without setState, so the tracker's onStateChange and the perf report are not
        // triggered; the JSON is pushed on every progress tick.
        if (!TextUtils.equals(session_backup_id, backupId) || !TextUtils.equals(session_backup_type, backupType)) {
            return;
        }
        BackupStateInfo stateInfo = getStateInfo();
        stateInfo.setCurrentItem(byteOffset, record.getMetaInfoItem("acc_range"));
        if (stateInfo.getState() == Task.State.Waiting) {
            stateInfo.setState(Task.State.Running);
        }
        BackupHelper.notifyBackupState(buildBackupState());
    }

    /**
     * Forwards the session start to the tracker's transfer timing; onSessionStop below forwards
     * the end.
     */
    public void onSessionStart() {
        stateTracker.onTransferStart();
    }

    public void onSessionStop() {
        stateTracker.onTransferEnd();
    }

    public BackupTask2 getStateTracker() {
        return stateTracker;
    }

    /**
     * Returns null until the state exists and never triggers its creation, since it reads the
     * field directly. Remain size subtracts the session's in-flight progress and is clamped at 0:
     * 500 remaining with 620 sent gives 0. fail_code is read only in Fail with a fail item.
     */
    public BackupTaskState buildTaskInfo() {
        BackupTaskState info = null;
        if (stateInfo != null) {
            long remainSize = stateInfo.getRemainSize() - uploadManager.getSessionProgress();
            if (remainSize < 0) {
                remainSize = 0;
            }
            int failCode = 0;
            if (stateInfo.getState() == Task.State.Fail && stateInfo.getFailItem() != null) {
                failCode = stateInfo.getFailItem().optInt("fail_code");
            }
            info = new BackupTaskState(backupId, backupType, stateInfo.getRemainCount(), remainSize, stateInfo.getTotalCount(),
                    stateInfo.getCurrentPath(), stateInfo.getCurrentSize(), stateInfo.getCurrentName(), stateInfo.getState(), stateInfo.getPauseCode(),
                    failCode, stateInfo.getTotalSize(), stateTracker.getLastFinishTime(), stateTracker.getDbFinishCount(), stateTracker.getElapsedTime(),
                     appointSchedule.isActive()  && appointSchedule.isInWindow(), appointSchedule.isActive(),  appointSchedule.getStartTime(),  appointSchedule.getEndTime(),
                    stateTracker.getTotalCount(), stateTracker.getTotalSize(), stateTracker.getBackupCount(), stateTracker.getSumSize(),
                    stateTracker.getAppointFinishCount(), stateTracker.getDuplicateCount(), stateTracker.getFinishType(), stateTracker.isRecent());
        }
        return info;
    }

    /**
     * Loads tracker data, counts the rows and picks the starting state. It is Finish when nothing
     * remains; otherwise it is the first failing check in the order switch off, user pause, scene
     * permission, window, network, mobile network, battery, or else Waiting. A switch-off pause
     * leaves the pause code as it was. requestStop at the end marks the state as initialized for
     * the fast path in getStateInfo.
     */
    private void initStateInfo(String backupId, String backupType, BackupStateInfo state) {
        long now = System.currentTimeMillis();

        stateTracker.loadOrRestore();
        refreshCounts(state);
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();

        if (state.isFinished()) {
            ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=finish]");
            state.setState(Task.State.Finish);
        } else {
            clearStalePause(cloudConfig);
            if (cloudConfig != null && cloudConfig.isSwitchOff(backupType)) {
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=pause]");
                state.setState(Task.State.Paused);
            } else if (isPausedByUser(cloudConfig)) {
                state.setState(Task.State.Paused);
                state.setPauseCode(Task.PauseCode.ByUser);
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=pause, code=ByUser");
            } else if (!hasScenePermission()) {
                state.setState(Task.State.Paused);
                state.setPauseCode(Task.PauseCode.NoScenePermission);
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=pause, code=NoScenePermission");
            } else if (!isInAppointTime()) {
                state.setState(Task.State.Paused);
                state.setPauseCode(Task.PauseCode.NotInTime);
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=pause, code=NotInTime");
            } else if (!NetworkUtil.isNetworkConnected()) {
                state.setState(Task.State.Paused);
                state.setPauseCode(Task.PauseCode.NoNetwork);
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=pause, code=NoNetwork");
            } else if (isMobileNetworkBlocked()) {
                state.setState(Task.State.Paused);
                state.setPauseCode(Task.PauseCode.MobileNetwork);
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=pause, code=MobileNetwork");
            } else if (isLowBattery(cloudConfig)) {
                state.setState(Task.State.Paused);
                state.setPauseCode(Task.PauseCode.LowBattery);
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=pause, code=LowBattery");
            } else {
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=waiting]");
                state.setState(Task.State.Waiting);
            }
            // Outside the window, with nothing left and tracker finish type 1, the task shows
            // Finish instead of a NotInTime pause.
            if (state.getPauseCode() == Task.PauseCode.NotInTime && state.getRemainCount() == 0 &&
                    stateTracker.getFinishType() == 1) {
                ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " initStateInfo, backupState=finish]");
                state.setState(Task.State.Finish);
            }
            Task.State state2 = state.getState();
            // Only a paused starting state is synced through BackupStatusHelper, with its pause
            // code and the matching status text.
            if (state2 == Task.State.Paused) {
                int backupState2 = BackupStatusHelper.toStatusCode(state2);
                int pause_code = state.getPauseCode().code();
                BackupStatusHelper.submitSync(backupId, 0L, backupType, backupState2, BackupStatusHelper.statusText(pause_code), pause_code);
            }
        }
        stateTracker.restoreState(state);
        state.requestStop();
        long now2 = System.currentTimeMillis();
        ULog.i(TAG, "[" + backupType + "]" + " initStateInfo, cost " + (now2 - now) + " ms, mainThread="
                + (Looper.myLooper() == Looper.getMainLooper()));
    }

    /**
     * FILE_DIR skips every error. Other types first check the remote param, a comma list of codes
     * and inclusive ranges: '31001,40000-40010' matches 31001 and 40005, and a match returns true.
     * An entry that fails to parse ends the scan without matching. Without a match the result is
     * true, unless CompleteTask.isPathExcluded(filePath) holds and the code is not 90024.
     */
    private boolean shouldSkipError(String filePath, int failCode, String reason) {
        if (TextUtils.equals(backupType, "FILE_DIR")) {
            // 所有错误都跳过
            return true;
        }
        boolean ret = true;

        try {
            String errors = CMSService.getInstance().getParamConfig("cloud_alvania_backup_skip_err_code", "");
            if (!TextUtils.isEmpty(errors)) {
                String[] parts = errors.split(",");
                for (String part : parts) {
                    String[] info = part.split("-");
                    if (info.length == 1) {
                        int error = Integer.parseInt(info[0]);
                        if (error == failCode) {
                            return true;
                        }
                    } else if (info.length == 2) {
                        int start_code = Integer.parseInt(info[0]);
                        int end_code = Integer.parseInt(info[1]);
                        if (failCode >= start_code && failCode <= end_code) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }

        if (CompleteTask.isPathExcluded(filePath) && failCode != 90024) {
            ret = false;
        }

        return ret;
    }

    /**
     * Synchronized on this task, like destroyHandlerThread, so concurrent callers create only one
     * thread; it returns at once when a handler exists. getLooper waits for the started thread's
     * looper, so the handler is bound to a live queue.
     */
    private synchronized void initThreadHandler() {
        if (handler != null) {
            return;
        }
        long start = System.currentTimeMillis();
        handlerThread = new HandlerThread("CDBackupHandler#" + backupType);
        handlerThread.start();
        handler = new BackupHandler(backupType, handlerThread.getLooper());
        long end = System.currentTimeMillis();
        ULog.i(TAG, "[initThreadHandler][" + backupType + "] cost:" + (end - start));
    }

    /**
     * Clears both fields, so the next sender recreates a thread through initThreadHandler.
     */
    private void destroyHandlerThread() {
        synchronized (BackupTask.this) {
            ULog.i(TAG, "[destroyThread][" + backupType + "]");

            if (handlerThread != null) {
                handlerThread.quit();
            }
            handlerThread = null;
            handler = null;
        }
    }

    /**
     * Skips locking once the state is initialized. Otherwise, under the shared static lock, it
     * creates the state if needed and runs initStateInfo, which reads the database, until
     * requestStop has been set. Callers on any thread can therefore block on first use.
     */
    public BackupStateInfo getStateInfo() {
        if (stateInfo != null && stateInfo.isStopRequested()) {
            return stateInfo;
        }
        synchronized (lock) {
            if (stateInfo == null) {
                stateInfo = new BackupStateInfo();
            }
            if (!stateInfo.isStopRequested()) {
                initStateInfo(backupId, backupType, stateInfo);
            }
            return stateInfo;
        }
    }

    /**
     * Used for judge exceptions. It clears the fail item before entering Fail, so buildBackupState
     * omits fail_item, then pauses uploads, recounts and reports the failure.
     */
    private void failTask(int failCode, String reason) {
        stateInfo.setFailItem(null);
        setStateAndReport(Task.State.Fail);
        pauseSession(false);
        refreshCounts(stateInfo);
        stateTracker.onTaskFailed(stateInfo, failCode, reason);
        postStateEvent(stateInfo);
    }

    /**
     * Run through ThreadManager.execute by fullJudge. It builds the state off the main thread,
     * then posts fullJudge back to the UI thread, where the state now counts as initialized.
     */
    public static void initStateAndJudge(BackupTask backupTask, boolean force) {
        ULog.i(TAG, "[checkFullJudge][" + backupTask.backupType + "]" + " execute init stateInfo " + force);
        backupTask.getStateInfo();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            ULog.i(TAG, "[checkFullJudge][" + backupTask.backupType + "]" + " post " + force);
            backupTask.fullJudge(force);
        });
    }

    /**
     * Counterpart for a missing handler: it creates the HandlerThread, then posts fullJudge to the
     * UI thread again, which can now queue the judge.
     */
    public static void initHandlerAndJudge(BackupTask backupTask, boolean force) {
        backupTask.initThreadHandler();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> backupTask.fullJudge(force));
    }

    /**
     * With byUser true, this is a user pause: the pause flag is persisted and the state becomes
     * ByUser. Pending judge, resume and pause messages are dropped, so only this latest pause
     * runs. Nothing happens without a valid account.
     */
    private void pauseSession(boolean byUser) {
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        if (!BackupHelper.isAccountValid(cloudConfig)) {
            return;
        }
        if (byUser) {
            // updateAppointPause writes a timestamp inside an active window and the plain flag
            // outside it. The config is saved before the state changes, so isPausedByUser already
            // sees the pause.
            updateAppointPause(cloudConfig, true);
            BackupDatabase.getInstance().saveCloudConfig(cloudConfig);
            setState(Task.State.Paused, Task.PauseCode.ByUser);
            BackupHelper.notifyBackupState(buildBackupState());
        }
        // Sets the upload limit to 99999 before queuing the session pause.
        setUploadLimit(99999);
        if (handler == null) {
            initThreadHandler();
        }
        BackupHandler handler2 = handler;
        if (handler2 != null) {
            handler2.removeMessages(EVENT_FULL_JUDGE);
            handler2.removeMessages(EVENT_RESUME_SESSION);
            handler2.removeMessages(EVENT_PAUSE_SESSION);
            handler2.sendEmptyMessage(EVENT_PAUSE_SESSION);
        }
    }

    /**
     * Entering an active window updates the tracker's last time. Beyond that, only an initialized,
     * unfinished task with a valid account and the switch on reacts: inside the window it
     * auto-starts; outside it drops stale pauses, pauses an active upload and sets the current
     * pause code.
     */
    public void onAppointStateChanged() {
        if (appointSchedule.isActive() && appointSchedule.isInWindow()) {
            stateTracker.updateLastTime(true);
        }
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        if (!BackupHelper.isAccountValid(cloudConfig) || cloudConfig.isSwitchOff(backupType)) {
            return;
        }
        if (stateInfo != null && stateInfo.isStopRequested() && !isFinished(stateInfo)) {
            if (isInAppointTime()) {
                ULog.i(TAG, "[" + "onAppointStateChanged" + "] in appoint time:" + backupType);
                autoStartBackup();
            } else {
                ULog.i(TAG, "[" + "onAppointStateChanged" + "] not in appoint time:" + backupType);
                clearStalePause(cloudConfig);
                if (isRunningOrWaiting()) {
                    pauseSession(false);
                }
                pauseByCurrentCode();
            }
        }
    }

    /**
     * Passes the value to uploadManager.setPriority unless the path check returns true, the state
     * does not exist yet, or the task is Finish. Errors are only logged.
     */
    public void updateThreadCount(int value) {
        ULog.i(TAG, "updateThreadCount: [backupType=" + backupType + "], threadCount=" + value);
        if (BackupHelper.isPathAllowed(backupType)) {
            ULog.i(TAG, "updateThreadCount: switch off,[backupType=" + backupType + "]");
            return;
        }
        if (stateInfo != null && stateInfo.getState() != Task.State.Finish) {
            try {
                uploadManager.setPriority(value);
            } catch (Exception e) {
                ULog.e(TAG, "[" + backupType + "]" + " updateThreadCount error:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Seeds the cached appoint, switch and mobile values that onBackupSettingChanged later
     * compares against. applyConfig runs first so isActive reflects this config.
     */
    public void initConfig(CloudConfig cloudConfig) {
        String backupType = this.backupType;
        mobileNetworkAllowed = cloudConfig.isMobileNetworkAllowed(backupType);
        TimeWindowGuide appointSchedule = this.appointSchedule;
        appointSchedule.applyConfig(cloudConfig);
        appointEnabled = appointSchedule.isActive();
        switchOn = !cloudConfig.isSwitchOff(backupType);
    }

    /**
     * Acts only when the type is background-limited or mobile network is blocked, and only for an
     * initialized, unfinished task. Coming to the foreground auto-starts the task; going to the
     * background pauses it with BackgroundDisable unless it is already Paused. The tracker hears
     * of the change unless an early return fires.
     */
    public void onForegroundChanged() {
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        if (!BackupHelper.isAccountValid(cloudConfig) || cloudConfig.isSwitchOff(backupType)) {
            return;
        }
        if (RuntimeSettings.sIsForeground) {
            if (cloudConfig.isBackgroundLimited(backupType) || isMobileNetworkBlocked()) {
                if (stateInfo == null || !stateInfo.isStopRequested() || isFinished(stateInfo)) {
                    return;
                }
                ULog.i(TAG, "前台，恢复备份:" + backupType);
                autoStartBackup();
            }
        } else {
            if (cloudConfig.isBackgroundLimited(backupType) || isMobileNetworkBlocked()) {
                if (stateInfo == null || !stateInfo.isStopRequested() || isFinished(stateInfo)) {
                    return;
                }
                if (stateInfo.getState() == Task.State.Paused) {
                    return;
                }
                ULog.i(TAG, "后台，停止备份:" + backupType);
                setState(Task.State.Paused, Task.PauseCode.BackgroundDisable);
                BackupHelper.notifyBackupState(buildBackupState());
                pauseSession(false);
            }
        }
        stateTracker.onForegroundChanged();
    }

    /**
     * Re-reads the config and compares it with three cached values: window enabled, switch and
     * mobile permission. A changed window or mobile setting clears the matching override bit so
     * the new setting takes effect. A forced full judge is posted at the end, except without a
     * valid account or with the switch off and no state.
     */
    public void onBackupSettingChanged() {
        ULog.i(TAG, "[" + "onBackupSettingChanged" + "][" + backupType + "]");
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        if (!BackupHelper.isAccountValid(cloudConfig)) {
            return;
        }
        // Stops the current judge on the handler thread before anything re-judges.
        if (handler != null) {
            handler.removeMessages(EVENT_SETTING_CHANGED);
            handler.sendEmptyMessage(EVENT_SETTING_CHANGED);
        }
        if (cloudConfig.isSwitchOff(backupType)) {
            ULog.i(TAG, "[" + "onBackupSettingChanged" + "][" + backupType + "]" + " switch off");
            if (this.stateInfo == null) {
                return;
            }
        }
        appointSchedule.refreshConfig(cloudConfig);
        boolean newVal = appointSchedule.isActive();
        boolean switchOff = cloudConfig.isSwitchOff(backupType);
        // 预约时间变化
        if (newVal != appointEnabled) {
            appointEnabled = newVal;
            // XOR clears the bit because hasUserAction has just confirmed it is set; for example,
            // 3 ^ 2 gives 1.
            if (hasUserAction(USER_ACTION_APPOINT_TIME)) {
                this.userActionType ^= USER_ACTION_APPOINT_TIME;
            }
            if (newVal && !switchOff) {
                stateTracker.updateLastTime(false);
            } else {
                // When the window is turned off while an in-window pause time is stored, the pause
                // becomes the plain flag that isPausedByUser reads outside a window.
                long backTime = cloudConfig.getAppointPauseTime(backupType);
                if (!switchOff && backTime > 0) {
                    cloudConfig.setPausedByUser(backupType, true);
                }
            }
        }
        // 开关变化
        boolean offOpen = cloudConfig.isSwitchOff(backupType);
        newVal = !offOpen;
        if (this.switchOn != newVal) {
            this.switchOn = newVal;
            if (!offOpen) {
                if (appointSchedule.isActive()) {
                    stateTracker.updateLastTime(false);
                }
            } else {
                // Switching off closes the tracker's task and resets all queued work and state.
                stateTracker.onTaskDone(stateInfo);
                resetTask();
            }
        }
        // 移动网络变化
        newVal = cloudConfig.isMobileNetworkAllowed(backupType);
        if (newVal != mobileNetworkAllowed) {
            mobileNetworkAllowed = newVal;
            if (hasUserAction(USER_ACTION_MOBILE_NETWORK)) {
                this.userActionType ^= USER_ACTION_MOBILE_NETWORK;
            }
        }
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            fullJudge(true);
            // After the forced judge, a judge status of 1 also sets the upload limit to 99999.
            if (uploadSession.getStatus() == 1) {
                setUploadLimit(99999);
            }
        });
    }

    /**
     * Returns false without a config, or when the low-battery override bit is set.
     */
    public boolean isLowBattery(CloudConfig cloudConfig) {
        if (cloudConfig == null || hasUserAction(USER_ACTION_LOW_BATTERY)) {
            return false;
        }
        return cloudConfig.isBatteryLow(backupType);
    }

    /**
     * Reacts only to a flip of the battery-low value, and only for an initialized, unfinished task
     * without the override bit. Low battery pauses with the current code and then pauses the
     * session; recovered battery auto-starts.
     */
    public void onBatteryChanged() {
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        if (!BackupHelper.isAccountValid(cloudConfig) || cloudConfig.isSwitchOff(backupType)) {
            return;
        }
        if (stateInfo != null && stateInfo.isStopRequested() && !isFinished(stateInfo)) {
            if (hasUserAction(USER_ACTION_LOW_BATTERY)) {
                return;
            }
            boolean newValue = cloudConfig.isBatteryLow(backupType);
            if (lowBatteryFlag != newValue) {
                lowBatteryFlag = newValue;
                if (newValue) {
                    pauseByCurrentCode();
                    pauseSession(false);
                    ULog.i(TAG, "低电量，停止备份:" + backupType);
                } else {
                    autoStartBackup();
                    ULog.i(TAG, "电量够，恢复备份:" + backupType);
                }
            }
        }
    }

    /**
     * Marks the task destroyed so fullJudge ignores later calls. The tracker is closed and the
     * guide stopped only if the state exists; resetTask runs either way.
     */
    public void resetByLogout() {
        ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " resetByLogout");
        this.destroyed = true;
        if (stateInfo != null) {
            stateTracker.onTaskDone(stateInfo);
            appointSchedule.stop();
        }
        resetTask();
    }

    /**
     * Unlike logout, this clears the tracker timers and stops the guide in every case, without
     * calling onTaskDone.
     */
    public void resetByBackupIdChanged() {
        ULog.i(TAG, "[" + backupId + "][" + backupType + "]" + " resetByBackupIdChanged");
        this.destroyed = true;
        stateTracker.clearTimers();
        appointSchedule.stop();
        resetTask();
    }

    /**
     * Tells the tracker about the foreground change, then restarts the judge.
     */
    public void onWarmStart() {
        ULog.i(TAG, "[" + backupType + "]" + " onWarmStart");

        stateTracker.onForegroundChanged();
        restart();
    }

    /**
     * A paused task first restarts the judge through start; in every case a forced full judge
     * follows. onBackupTaskDone also calls this to retry.
     */
    public void restart() {
        ULog.i(TAG, "restart: [backupType=" + backupType + "]");
        if (BackupHelper.isPathAllowed(backupType)) {
            ULog.i(TAG, "restart: switch off,[backupType=" + backupType + "]");
            return;
        }
        if (getStateInfo().getState() == Task.State.Paused) {
            uploadSession.start();
        }
        fullJudge(true);
    }

    /**
     * Blocked when the cached mobile flag is false and the device is not on Wi-Fi, unless the user
     * override bit is set.
     */
    private boolean isMobileNetworkBlocked() {
        if (hasUserAction(USER_ACTION_MOBILE_NETWORK)) {
            return false;
        }
        return !mobileNetworkAllowed && !NetworkUtil.isWifi();
    }

    /**
     * Losing the network, or a connection on a blocked mobile link, pauses an active task. An
     * unmetered link auto-starts an initialized, unfinished task, but only when isPathDenied
     * returns true.
     */
    public void onNetworkChanged(boolean connected) {
        if (!connected) {
            ULog.i(TAG, "onNoNetwork:" + backupType);
            pauseIfRunning();
        } else {
            if (isMobileNetworkBlocked()) {
                ULog.i(TAG, "onMobileNetwork:" + backupType);
                pauseIfRunning();
            } else if (NetworkUtil.isWifi() || NetworkUtil.isUnmeteredNetwork()) {
                if (!BackupHelper.isPathDenied(backupType)) {
                    return;
                }
                ULog.i(TAG, "onWifiNetwork:" + backupType);
                if (stateInfo != null) {
                    if (stateInfo.isStopRequested() && !isFinished(stateInfo)) {
                        autoStartBackup();
                    }
                }
            }
        }
    }

    /**
     * IMAGE, VIDEO and AUDIO always need the cloud-drive storage scene permission; other types
     * need it only when storage is not scoped.
     */
    private boolean hasScenePermission() {
        if ((backupType.equals("IMAGE")
                || backupType.equals("VIDEO")
                || backupType.equals("AUDIO"))
                || !SafUtils.isScopedStorage()) {
            return PermissionsUtil.hasScenePermission(StorageScene.CLOUD_DRIVE);
        }
        return true;
    }

    /**
     * Acts only for types that hasScenePermission checks, mirroring its condition, and only for an
     * initialized, unfinished task with a valid account.
     */
    public void onScenePermissionChanged(boolean hasPermission) {
        if (!BackupHelper.isPathDenied(backupType)) {
            return;
        }
        if (stateInfo != null && stateInfo.isStopRequested() && !isFinished(stateInfo)) {
            boolean ret = true;
            if (!(backupType.equals("IMAGE")
                    || backupType.equals("VIDEO")
                    || backupType.equals("AUDIO"))
                    && SafUtils.isScopedStorage()) {
                ret = false;
            }
            if (ret) {
                CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
                if (!BackupHelper.isAccountValid(cloudConfig)) {
                    return;
                }
                if (!hasPermission) {
                    pauseByCurrentCode();
                    pauseSession(false);
                    ULog.i(TAG, "无场景权限，停止备份:" + backupType);
                } else {
                    autoStartBackup();
                    ULog.i(TAG, "有场景权限，恢复备份:" + backupType);
                }
            }
        }
    }

    /**
     * Clears both pause marks, saves them, and ORs in the override bits so the checks they cover
     * pass; userAction 1, for example, makes isMobileNetworkBlocked false. If another check still
     * fails, the task is paused with that reason; otherwise it goes Running and queues a full
     * judge and a resume.
     */
    public void resumeByUser(int userAction) {
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        if (!BackupHelper.isAccountValid(cloudConfig)) {
            return;
        }
        updateAppointPause(cloudConfig, false);
        BackupDatabase.getInstance().saveCloudConfig(cloudConfig);
        this.userActionType = userActionType | userAction;
        if (!checkAutoStart(backupType)) {
            ULog.i(TAG, "[resumeByUser][" + backupType + "] check start false, userAction=" + userAction);
            pauseWithReason();
        } else {
            // The prior state is read before Running is set, so a PartFinish task gets a forced
            // judge.
            Task.State state = getStateInfo().getState();
            setStateAndReport(Task.State.Running);
            ULog.i(TAG, "[" + "resumeByUser" + "][" + backupType + "]" + " userActionType: " + userActionType + ", userAction: " + userAction);
            if (handler == null) {
                initThreadHandler();
            }
            BackupHandler handler2 = handler;
            if (handler2 != null) {
                handler2.removeMessages(EVENT_FULL_JUDGE);
                if (state == Task.State.PartFinish) {
                    handler2.sendMessage(handler2.obtainMessage(EVENT_FULL_JUDGE, new FullJudgeRequest(true)));
                } else {
                    handler2.sendEmptyMessage(EVENT_FULL_JUDGE);
                }
                handler2.removeMessages(EVENT_PAUSE_SESSION);
                handler2.removeMessages(EVENT_RESUME_SESSION);
                // Queued after the judge on the same handler, so the resume runs once judging is
                // done.
                handler2.sendMessage(handler2.obtainMessage(EVENT_RESUME_SESSION, Boolean.valueOf(mobileNetworkAllowed)));
            }
        }
    }

    public void onUserPause() {
        pauseSession(true);
    }

    /**
     * Can trigger state creation through getStateInfo. isStopRequested is true once the state has
     * been initialized.
     */
    private boolean isRunningOrWaiting() {
        BackupStateInfo stateInfo2 = getStateInfo();
        return stateInfo2.isStopRequested() && (stateInfo2.getState() == Task.State.Running || stateInfo2.getState() == Task.State.Waiting);
    }

    /**
     * Fail counts as finished here, so the network, battery, permission and window hooks leave a
     * failed task alone.
     */
    private boolean isFinished(BackupStateInfo state2) {
        return state2.getState() == Task.State.Finish || state2.getState() == Task.State.PartFinish || state2.getState() == Task.State.Fail;
    }

    /**
     * Main-thread entry for judging. A true path check closes and resets the task; a destroyed
     * task, or without force a judge already running or done, stops here. If the state or the
     * handler thread is missing, setup moves to ThreadManager.execute and fullJudge is posted
     * back. Otherwise it applies the pause reason, or turns Paused into Waiting and queues
     * EVENT_FULL_JUDGE, replacing any already queued.
     */
    @MainThread
    public void fullJudge(boolean force) {
        ULog.i(TAG, "[checkFullJudge][" + backupId + "][" + backupType + "]" + " force: " + force);
        if (BackupHelper.isPathAllowed(backupType)) {
            ULog.i(TAG, "[checkFullJudge][" + backupType + "]" + " 不启动: switch off");
            if (stateInfo != null) {
                stateTracker.onTaskDone(stateInfo);
                resetTask();
            }
            return;
        }
        if (destroyed) {
            ULog.i(TAG, "[checkFullJudge][" + backupType + "]" + " task is destroyed, " + hashCode());
            return;
        }
        if (!force && uploadSession.getStatus() > 0) {
            ULog.i(TAG, "[checkFullJudge][" + backupType + "]" + " 不启动: 正在judge或已经完成");
            return;
        }
        if (stateInfo != null && stateInfo.isStopRequested()) {
            BackupStateInfo state = getStateInfo();
            if (!checkAutoStart(backupType)) {
                Task.PauseCode code = currentPauseCode();
                Task.State state2 = state.getState();
                // When auto-start is refused, an active task is paused. A NotInTime task with
                // nothing left and finish type 1 becomes Finish. A paused task, or any forced
                // call, refreshes the pause code.
                if (isRunningOrWaiting()) {
                    pauseSession(false);
                    pauseByCurrentCode();
                } else if (code == Task.PauseCode.NotInTime && state.getRemainCount() == 0 &&
                        stateTracker.getFinishType() == 1) {
                    setStateAndReport(Task.State.Finish);
                } else if (state2 == Task.State.Paused || force) {
                    pauseByCurrentCode();
                }
            } else if (handler == null) {
                ThreadManager.execute(() -> initHandlerAndJudge(BackupTask.this, force));
            } else {
                if (state.getState() == Task.State.Paused) {
                    if (!force && uploadSession.getStatus() > 0) {
                        ULog.i(TAG, "[checkFullJudge][" + backupType + "]" + " 不启动: 处于暂停状态");
                        return;
                    }
                    setStateAndReport(Task.State.Waiting);
                }
                if (!force && uploadSession.getStatus() > 0) {
                    ULog.i(TAG, "[checkFullJudge][" + backupType + "]" + " 不启动: 正在judge或已经完成");
                    return;
                }
                if (handler == null) {
                    initThreadHandler();
                }
                BackupHandler handler2 = handler;

                if (handler2 != null) {
                    handler2.removeMessages(EVENT_FULL_JUDGE);
                    if (force) {
                        handler2.sendMessage(handler2.obtainMessage(EVENT_FULL_JUDGE, new FullJudgeRequest(true)));
                    } else {
                        handler2.sendEmptyMessage(EVENT_FULL_JUDGE);
                    }
                }
            }
        } else {
            ULog.i(TAG, "[checkFullJudge][" + backupType + "] stateInfo not init, " + force);
            ThreadManager.execute(() -> initStateAndJudge(BackupTask.this, force));
        }
    }

    public boolean hasUserAction(int userAction) {
        return (userActionType & userAction) != 0;
    }

    public int getUserActionType() {
        return userActionType;
    }

    /**
     * True inside the window or when the appoint override bit is set.
     */
    public boolean isInAppointTime() {
        return appointSchedule.isInWindow() || hasUserAction(USER_ACTION_APPOINT_TIME);
    }

    /**
     * Completes only when the judge is active, no file failed and the tracker has no pending
     * files, or when the tracker is dirty; && binds tighter than ||, so isDirty alone is enough.
     * Otherwise the tracker is marked dirty and restart re-judges, so the next call can pass
     * through the isDirty branch.
     */
    @WorkerThread
    private void onBackupTaskDone() {
        if (this.stateInfo == null) {
            return;
        }
        BackupStateInfo state = this.stateInfo;
        if (uploadSession.isActive() && state.getFailCount() <= 0 && !stateTracker.hasPendingFiles() || stateTracker.isDirty()) {
            if (this.stateInfo.isSucceeded()) {
                // Read before setState, which forwards the new state to the tracker; only a task
                // active at this point sends the state message.
                boolean active = stateTracker.isActive();
                setState(Task.State.Finish, Task.PauseCode.Default);
                setUploadLimit(99999);

                // Drops queued judge and session messages and queues INNER_EVENT_CLEAR to prune
                // the finished rows.
                if (this.handler != null) {
                    this.handler.removeMessages(EVENT_FULL_JUDGE);
                    this.handler.removeMessages(EVENT_RESUME_SESSION);
                    this.handler.removeMessages(EVENT_PAUSE_SESSION);
                    this.handler.sendEmptyMessage(INNER_EVENT_CLEAR);
                }
                stateTracker.onTaskSuccess(this.stateInfo);
                JSONObject backupState = buildBackupState();
                BackupHelper.notifyBackupState(backupState);
                if (active && !"FILE_DIR".equals(backupType)) {
                    CloudDriveMessenger.getInstance().sendStateMessage(backupState.toString());
                }
                postStateEvent(this.stateInfo);
            } else if (this.stateInfo.getFailItem() != null) {
                handleTaskFailure(this.stateInfo.getFailItem());
            } else {
                setState(Task.State.PartFinish, Task.PauseCode.Default);
                pauseSession(false);

                refreshCounts(this.stateInfo);
                stateTracker.onPartFinished(this.stateInfo);
                BackupHelper.notifyBackupState(buildBackupState());
                postStateEvent(this.stateInfo);
                ULog.i(TAG, "[" + "onBackupTaskPartFinish" + "][" + this.backupType + "]" + " count=" + failedFileCodes.size() + ", files: " + failedFileCodes);
            }
            // All three outcomes reset the current item and clear the per-path fail codes.
            this.stateInfo.setCurrentItem(0L, "");
            failedFileCodes.clear();
            return;
        }
        ULog.i(TAG, "[" + "onBackupTaskFinish" + "][" + this.backupType + "]" + " retry");
        stateTracker.setDirty(true);
        restart();
    }

    /**
     * Rebuilds the counts from grouped database rows. Status 1 and 3 add to the total (1 also
     * counts cloud_status 1 as deleted, 3 counts as duplicate), 0 and 2 count as remaining with
     * their size (2 also as retry), and any other status as other. For example, 10 rows of status
     * 1, 5 of status 0 sized 100 and 3 of status 2 sized 60 give total 18, remain 8, retry 3 and
     * remain size 160.
     */
    @WorkerThread
    private void refreshCounts(BackupStateInfo state) {
        if (state == null) {
            return;
        }
        long task_count = 0;
        long dup_count = 0;
        long cloud_deleted_count = 0;
        long other_count = 0;
        long remain_count = 0;
        long retry_count = 0;
        long remain_size = 0;

        ArrayList<Map<String, Object>> total_list = BackupDatabase.getInstance().queryStatusCounts(backupId, backupType);
        for (int i = 0; i < total_list.size(); i++) {
            Map<String, Object> item = total_list.get(i);
            // The casts unbox the row values, so each must be a non-null Long.
            String status = String.valueOf((long) item.get("backup_status"));
            long cloud_status = (long) item.get("cloud_status");
            long count = (long) item.get("count");
            long size = (long) item.get("size");
            if (TextUtils.equals(status, String.valueOf(1))) {
                task_count += count;
                if (cloud_status == 1L) {
                    cloud_deleted_count += count;
                }
            } else if (TextUtils.equals(status, String.valueOf(2))) {
                task_count += count;
                retry_count += count;
                remain_count += count;
                remain_size += size;
            } else if (TextUtils.equals(status, String.valueOf(0))) {
                task_count += count;
                remain_count += count;
                remain_size += size;
            } else if (TextUtils.equals(status, String.valueOf(3))) {
                task_count += count;
                dup_count += count;
            } else {
                other_count += count;
            }
        }

        state.update(task_count,
                remain_count,
                retry_count,
                remain_size,
                dup_count,
                cloud_deleted_count,
                other_count);

        stateTracker.refreshStats(remain_count, retry_count, remain_size);
    }

    /**
     * Inside an active window only a stored appoint pause time counts; outside one only the plain
     * pausedByUser flag does.
     */
    private boolean isPausedByUser(CloudConfig cloudConfig) {
        if (cloudConfig == null) {
            return false;
        }
        TimeWindowGuide appointSchedule = this.appointSchedule;
        boolean timeConfigValid = appointSchedule.isActive() && appointSchedule.isInWindow();
        if (timeConfigValid) {
            return cloudConfig.getAppointPauseTime(backupType) > 0;
        }
        return cloudConfig.isPausedByUser(backupType);
    }

    /**
     * Stale pauses are cleared first so an expired one cannot block. Then user pause, scene
     * permission, the config's appoint enabled flag, window, mobile network and battery must all
     * pass, in that order.
     */
    private boolean checkAutoStart(String backupType) {
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        if (!BackupHelper.isAccountValid(cloudConfig)) {
            return false;
        }
        clearStalePause(cloudConfig);
        // 手动暂停
        if (isPausedByUser(cloudConfig)) {
            ULog.i(TAG, "[" + "checkAutoStart" + "][" + backupType + "]" + " 不启动: 手动暂停");
            return false;
        }
        // 场景权限
        if (!hasScenePermission()) {
            ULog.i(TAG, "[" + "checkAutoStart" + "][" + backupType + "]" + " 不启动: 网盘场景没有权限");
            return false;
        }
        if (!cloudConfig.isAppointEnabled(backupType)) {
            ULog.i(TAG, "[" + "checkAutoStart" + "][" + backupType + "]" + " 不启动");
            return false;
        }
        // 当前时间
        if (!isInAppointTime()) {
            ULog.i(TAG, "[" + "checkAutoStart" + "][" + backupType + "]" + " 不启动: not in appoint "
                    + "time");
            return false;
        }
        // 网络
        if (isMobileNetworkBlocked()) {
            ULog.i(TAG, "[" + "checkAutoStart" + "][" + backupType + "]" + " 不启动: 网络不满足");
            return false;
        }
        // 电量
        if (isLowBattery(cloudConfig)) {
            ULog.i(TAG, "[" + "checkAutoStart" + "][" + backupType + "]" + " 不启动: " + " 低电量");
            return false;
        }
        return true;
    }

    /**
     * Same order as initStateInfo without the switch check; returns Default when no condition
     * applies.
     */
    private Task.PauseCode currentPauseCode() {
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        Task.PauseCode pauseCode = Task.PauseCode.Default;
        if (isPausedByUser(cloudConfig)) {
            pauseCode = Task.PauseCode.ByUser;
        } else if (!hasScenePermission()) {
            pauseCode = Task.PauseCode.NoScenePermission;
        } else if (!isInAppointTime()) {
            pauseCode = Task.PauseCode.NotInTime;
        } else if (!NetworkUtil.isNetworkConnected()) {
            pauseCode = Task.PauseCode.NoNetwork;
        } else if (isMobileNetworkBlocked()) {
            pauseCode = Task.PauseCode.MobileNetwork;
        } else if (cloudConfig != null && isLowBattery(cloudConfig)) {
            pauseCode = Task.PauseCode.LowBattery;
        }
        return pauseCode;
    }

    /**
     * Sets Paused with the first applicable reason and pushes the JSON.
     */
    private void pauseByCurrentCode() {
        setState(Task.State.Paused, currentPauseCode());
        BackupHelper.notifyBackupState(buildBackupState());
    }

    /**
     * Acts only when isPathDenied returns true and the task is initialized and unfinished. The
     * session is paused only if active, but the pause code is always refreshed.
     */
    private void pauseIfRunning() {
        if (!BackupHelper.isPathDenied(backupType)) {
            return;
        }
        if (stateInfo == null || !stateInfo.isStopRequested() || isFinished(stateInfo)) {
            return;
        }
        if (isRunningOrWaiting()) {
            pauseSession(false);
        }
        pauseByCurrentCode();
    }

    /**
     * Does nothing while Running. Otherwise it sets the pause reason, or goes Running and queues a
     * fresh full judge.
     */
    private void autoStartBackup() {
        if (getStateInfo().getState() == Task.State.Running) {
            return;
        }
        if (!checkAutoStart(backupType)) {
            pauseWithReason();
        } else {
            ULog.i(TAG, "autoStartBackup:" + backupType);
            setStateAndReport(Task.State.Running);
            if (handler == null) {
                initThreadHandler();
            }
            BackupHandler handler2 = handler;
            handler2.removeMessages(EVENT_FULL_JUDGE);
            handler2.sendEmptyMessage(EVENT_FULL_JUDGE);
        }
    }

    /**
     * The first matching condition sets Paused with its code, and a switch-off uses Default. If
     * none matches, the state stays as it was yet is still pushed.
     */
    private void pauseWithReason() {
        CloudConfig cloudConfig = BackupDatabase.getInstance().getCloudConfig();
        if (!BackupHelper.isAccountValid(cloudConfig)) {
            return;
        }
        if (cloudConfig.isSwitchOff(backupType)) {
            setState(Task.State.Paused, Task.PauseCode.Default);
        } else if (isPausedByUser(cloudConfig)) {
            setState(Task.State.Paused, Task.PauseCode.ByUser);
        } else if (!hasScenePermission()) {
            setState(Task.State.Paused, Task.PauseCode.NoScenePermission);
        } else if (!isInAppointTime()) {
            setState(Task.State.Paused, Task.PauseCode.NotInTime);
        } else if (!NetworkUtil.isNetworkConnected()) {
            setState(Task.State.Paused, Task.PauseCode.NoNetwork);
        } else if (isMobileNetworkBlocked()) {
            setState(Task.State.Paused, Task.PauseCode.MobileNetwork);
        } else if (isLowBattery(cloudConfig)) {
            setState(Task.State.Paused, Task.PauseCode.LowBattery);
        }
        BackupHelper.notifyBackupState(buildBackupState());
    }

    /**
     * Clears this type's task rows on the handler thread and posts a forced full judge, which
     * queues behind the clear, to rebuild them.
     */
    private void clearWithRestart() {
        ULog.i(TAG, "[" + backupType + "]" + " clearWithRestart");
        if (BackupHelper.isPathAllowed(backupType)) {
            ULog.i(TAG, "[" + backupType + "]" + " clearWithRestart: switch off");
            return;
        }
        if (getStateInfo().getState() == Task.State.Paused) {
            uploadSession.start();
        }
        if (handler != null) {
            handler.removeMessages(EVENT_FULL_JUDGE);
            handler.removeMessages(EVENT_CLEAR_TASKS);
            handler.sendEmptyMessage(EVENT_CLEAR_TASKS);
        }
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            fullJudge(true);
            if (uploadSession.getStatus() == 1) {
                setUploadLimit(99999);
            }
        });
    }

    /**
     * ORs the bits in unless the path check returns true.
     */
    public void addUserAction(int userAction) {
        if (BackupHelper.isPathAllowed(backupType)) {
            return;
        }
        this.userActionType = userAction | userActionType;
    }

    /**
     * Pausing writes one mark, chosen by the window in the same way isPausedByUser reads it;
     * resuming clears both marks.
     */
    private void updateAppointPause(CloudConfig cloudConfig, boolean value) {
        final String backupType = this.backupType;
        if (value) {
            final TimeWindowGuide schedule = this.appointSchedule;
            if (schedule.isActive() && schedule.isInWindow()) {
                cloudConfig.setAppointPauseTime(backupType, System.currentTimeMillis());
            } else {
                cloudConfig.setPausedByUser(backupType, true);
            }
        } else {
            cloudConfig.setPausedByUser(backupType, false);
            cloudConfig.setAppointPauseTime(backupType, 0L);
        }
    }

    /**
     * Removes every queued message and callback so INNER_EVENT_RESET runs next. It then resets and
     * drops the state under the shared lock, so the next getStateInfo builds a fresh one. Override
     * bits are cleared and the notification is dismissed.
     */
    private void resetTask() {
        setUploadLimit(99999);
        if (stateInfo != null) {
            if (handler == null) {
                initThreadHandler();
            }
            BackupHandler handler2 = handler;
            if (handler2 != null) {
                handler2.removeCallbacksAndMessages(null);
                handler2.sendEmptyMessage(INNER_EVENT_RESET);
            }
            stateInfo.reset();
            synchronized (lock) {
                stateInfo = null;
            }
        } else {
            BackupHandler handler3 = handler;
            if (handler3 != null) {
                handler3.removeCallbacksAndMessages(null);
                handler3.sendEmptyMessage(INNER_EVENT_RESET);
            }
        }
        this.userActionType = 0;
        CloudDriveNotification.dismiss(backupType);
    }

    /**
     * Looks up the text after the last dot; a name without a dot passes the whole name. Unknown
     * types map to application/octet-stream.
     */
    private static String getMimeType(String filePath) {
        String name = new File(filePath).getName();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    @Override
    public void onCreateUploadRecords(List<BackupFileRecord> records) {
        if (records == null || records.isEmpty() || stateInfo == null) {
            return;
        }
        try {
            FileUploadRecord.State state;
            if (stateInfo.getState() == Task.State.Running) {
                state = FileUploadRecord.State.Queueing;
            } else {
                state = FileUploadRecord.State.Suspend;
            }
            ArrayList<FileUploadRecord> list = new ArrayList<>();
            for (BackupFileRecord rec : records) {
                FileUploadRecord record = new FileUploadRecord();
                record.setState(state);
                record.setRecordId(rec.getRecordId());
                String filePath = rec.getExtra("file_path");
                if (TextUtils.isEmpty(filePath)) {
                    // Without a stored file_path, the category is joined with the file name and
                    // made canonical. getCanonicalPath can throw IOException, which the outer
                    // catch logs, and then no record of the batch is created.
                    filePath = new File(rec.getCategory(), rec.getFileName()).getCanonicalPath();
                }
                record.setFilePath(filePath);
                // A positive stored priority wins; otherwise the modify time is used as the
                // priority.
                if (rec.getPriority() > 0) {
                    record.setUploadPriority(rec.getPriority());
                } else {
                    record.setUploadPriority(rec.getModifyTime());
                }

                record.setMetaInfoItem("pdir_fid", rec.getPdirFid());
                record.setMetaInfoItem("backup_id", backupId);
                record.setMetaInfoItem("backup_type", backupType);
                record.setMetaInfoItem("backup_record_id", rec.getRecordKey());
                record.setMetaInfoItem("backup_dir_path", rec.getExtra("backup_dir_path"));
                record.setMetaInfoItem("backup_user_action", String.valueOf(rec.getUserAction()));

                // Status 3 rows also send their modify time as l_updated_at.
                if (rec.getStatusCode() == 3) {
                    record.setMetaInfoItem("l_updated_at", String.valueOf(rec.getModifyTime()));
                }

                String shotTime = rec.getExtra("shot_time");
                if (!TextUtils.isEmpty(shotTime)) {
                    record.getMetaInfo().put("l_shot_at", shotTime);
                }

                // User actions 1 and 2 set allow_repeat_backup.
                if (rec.getUserAction() == 1 || rec.getUserAction() == 2) {
                    record.getMetaInfo().put("allow_repeat_backup", true);
                }

                // For WEIXIN and QQ, images and videos whose extension does not map to that kind
                // get image/jpg or video/mp4; for example, photo.dat in IMAGE gets image/jpg.
                if ("WEIXIN".equals(backupType) || "QQ".equals(backupType)) {
                    if ("IMAGE".equals(rec.getCategory())) {
                        if (!getMimeType(rec.getFileName()).toLowerCase().startsWith("image")) {
                            record.setContentType("image/jpg");
                        }
                    } else if ("VIDEO".equals(rec.getCategory())) {
                        if (!getMimeType(rec.getFileName()).toLowerCase().startsWith("video")) {
                            record.setContentType("video/mp4");
                        }
                    }

                    record.setMetaInfoItem("sec_backup_type", rec.getCategory());
                } else if ("DOCUMENT".equals(backupType) || "PACKAGE".equals(backupType)) {
                    record.setMetaInfoItem("sec_backup_type", rec.getCategory());
                }

                list.add(record);
            }
            uploadManager.createUploadTask(list);
            BackupStateInfo state2 = getStateInfo();
            stateTracker.prepareStats(true);
            refreshCounts(state2);

            if (state2.getState() != Task.State.Paused) {
                startUploadSession();
            }
        } catch (Exception e) {
            ULog.i(TAG, "[onCreateUploadRecords] error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Goes Running, starts the tracker's task and then the upload session; errors are only logged.
     */
    private void startUploadSession() {
        ULog.i(TAG, "[" + backupType + "]" + " startUploadSession");
        try {
            setStateAndReport(Task.State.Running);
            stateTracker.startTask();
            uploadManager.startSession(false);
        } catch (Exception e) {
            ULog.i(TAG, "[" + backupType + "]" + " startUploadSession error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds the JSON sent by every notify, and calling it creates the state if needed.
     * task_period_success_count appears only on success, and fail_item only in Fail with an item.
     * backup_finish_time stays an empty string until a finish time above 0 exists. A JSONException
     * stops filling and returns the partial object.
     */
    public JSONObject buildBackupState() {
        String backupType = this.backupType;
        TimeWindowGuide appointSchedule = this.appointSchedule;
        BackupTask2 stateTracker = this.stateTracker;
        JSONObject json = new JSONObject();
        try {
            BackupStateInfo stateInfo = getStateInfo();
            json.put("backup_id", backupId);
            json.put("backup_type", backupType);

            json.put("remain_count", stateInfo.getRemainCount());
            long remainSize = stateInfo.getRemainSize() - uploadManager.getSessionProgress();
            if (remainSize < 0) {
                remainSize = 0;
            }
            json.put("remain_size", remainSize);
            json.put("total_count", stateInfo.getTotalCount());
            json.put("thumbnail", stateInfo.getCurrentPath());
            json.put("speed", stateInfo.getCurrentSize());
            json.put("acc_range", stateInfo.getCurrentName());
            json.put("state", stateInfo.getState().code());
            json.put("pause_code", stateInfo.getPauseCode().code());
            json.put("total_size", stateInfo.getTotalSize());
            long finish_time = stateTracker.getLastFinishTime();
            json.put("backup_finish_time", finish_time > 0 ? String.valueOf(finish_time) : "");
            if (stateInfo.isSucceeded()) {
                json.put("task_period_success_count", stateTracker.getDbFinishCount());
            }

            if (stateInfo.getState() == Task.State.Fail && stateInfo.getFailItem() != null) {
                json.put("fail_item", stateInfo.getFailItem());
            }
            json.put("backup_begin_time", stateTracker.getElapsedTime());
            json.put("at_appoint_time", appointSchedule.isActive() && appointSchedule.isInWindow());
            json.put("appoint_status", appointSchedule.isActive());
            json.put("appoint_start_time", appointSchedule.getStartTime());
            json.put("appoint_end_time", appointSchedule.getEndTime());
            json.put("task_total_count", stateTracker.getTotalCount());
            json.put("task_total_size", stateTracker.getTotalSize());
            json.put("task_finish_count", stateTracker.getBackupCount());
            json.put("task_finish_size", stateTracker.getSumSize());
            json.put("task_appoint_finish_count", stateTracker.getAppointFinishCount());
            json.put("task_duplicate_count", stateTracker.getDuplicateCount());
            json.put("task_finish_type", stateTracker.getFinishType());
            json.put("task_last_appoint_valid", stateTracker.isRecent());

        } catch (JSONException e) {
            ULog.e(TAG, "[" + backupType + "]" + " buildBackupState error:" + e.getLocalizedMessage());
        }
        return json;
    }

    /**
     * Asks the tracker to report a pause, but only once the state exists.
     */
    public void onStatsFlush() {
        if (stateInfo == null) {
            return;
        }
        stateTracker.reportPaused();
    }

    /**
     * Sends a backup_state stats event with counts, the state code and the tracker's report key
     * through ClickThrottle via ThreadManager.execute; null input is ignored.
     */
    private void postStateEvent(BackupStateInfo info) {
        if (info != null) {
            String backupType = this.backupType;
            ULog.i(TAG, "[" + backupType + "]" + " state: " + info);
            long total_count = info.getTotalCount();
            long remain_count = info.getRemainCount();
            long remain_size = info.getRemainSize();
            long fail_count = info.getFailCount();
            long dup_count = info.getDuplicateCount();
            int backup_state = info.getState().code();
            String backup_task_id = stateTracker.getReportKey();

            HashMap<String, String> values = new HashMap<String, String>();
            values.put("ev_ac", "backup_state");
            values.put("backup_id", backupId);
            values.put("backup_type", backupType);
            values.put("total_count", String.valueOf(total_count));
            values.put("remain_count", String.valueOf(remain_count));
            values.put("remain_size", String.valueOf(remain_size));
            values.put("fail_count", String.valueOf(fail_count));
            values.put("duplicate_count", String.valueOf(dup_count));
            values.put("state", String.valueOf(backup_state));
            values.put("backup_task_id", String.valueOf(backup_task_id));
            ThreadManager.execute(new ClickThrottle(backupType, values));
        }
    }

    private void setUploadLimit(int limit) {
        uploadSession.setLevel(limit);
    }

    /**
     * Single path for state changes. It stores the state and pause code, clears the fail item on
     * entering Running from another state, and informs the tracker. Inside an active window it
     * also sends a perf event with start;end and a background flag. On Paused it sets the upload
     * limit to 99999. It does not notify; callers do.
     */
    private void setState(Task.State state, Task.PauseCode pauseCode) {
        String backupType = this.backupType;
        ULog.i(TAG, "[" + backupType + "]" + " setState:" + state + "," + pauseCode);
        BackupStateInfo stateInfo = getStateInfo();
        Task.State oldState = stateInfo.getState();
        stateInfo.setState(state);
        stateInfo.setPauseCode(pauseCode);

        if (state == Task.State.Running && oldState != state) {
            stateInfo.setFailItem(null);
        }
        stateTracker.onStateChange(stateInfo);

        TimeWindowGuide appointSchedule = this.appointSchedule;
        if (appointSchedule.isActive() && appointSchedule.isInWindow()) {
            String appoint_time = appointSchedule.getStartTime() + ";" + appointSchedule.getEndTime();
            boolean foreground = RuntimeSettings.sIsForeground;

            HashMap<String, String> values = new HashMap<String, String>();
            values.put("ev_ac", "clouddrive_backup_perf");
            values.put("state", String.valueOf(state.code()));
            values.put("pause_code", String.valueOf(pauseCode.code()));
            values.put("background", foreground ? "0" : "1");
            values.put("backup_type", backupType);
            values.put("backup_id", backupId);
            values.put("appoint_time", appoint_time);

            CloudDriveStats.report("backup_appoint_time", null, values);
        }
        if (state == Task.State.Paused) {
            setUploadLimit(99999);
        }
    }

    /**
     * File times come from lastModified, which is 0 for a missing file.
     */
    private JSONObject buildSuccessItem(FileUploadRecord record) {
        JSONObject json = new JSONObject();
        try {
            File file = new File(record.getFilePath());
            json.put("fid", record.getMetaInfo().optString("fid"));
            json.put("file_name", file.getName());
            json.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
            json.put("size", record.getTotalSize());
            json.put("l_created_at", file.lastModified());
            json.put("l_updated_at", file.lastModified());
            json.put("l_shot_at", record.getMetaInfo().optString("l_shot_at"));
            json.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            json.put("created_at", record.getCreateTime());
            json.put("updated_at", record.getFinishTime());
            json.put("file_type", "1");
            json.put("file_path", record.getFilePath());
            json.put("sha1", record.getSHA1());
        } catch (JSONException e) {
            ULog.e(TAG, "[" + backupType + "]" + " buildSuccessItem error:" + e.getLocalizedMessage());
        }
        return json;
    }

    /**
     * suggest_member_type is copied from the record's metadata as is.
     */
    private JSONObject buildFailItem(String backupRecordKey, FileUploadRecord record,
            int failCode, String failMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("backup_record_id", backupRecordKey);
            json.put("file_path", record.getFilePath());
            json.put("fail_code", failCode);
            json.put("fail_msg", failMsg);
            json.put("suggest_member_type", record.getMetaInfoItem("suggest_member_type"));
        } catch (JSONException e) {
            ULog.e(TAG, "[" + backupType + "]" + " buildFailItem error:" + e.getLocalizedMessage());
        }
        return json;
    }

    /**
     * The fail item is stored even when the task is not active, but only an active task moves to
     * Fail and is reported. Uploads are paused in every case.
     */
    private void handleTaskFailure(JSONObject failItem) {
        int failCode = 0;
        String reason = "";
        if (failItem != null) {
            failCode = failItem.optInt("fail_code");
            reason = failItem.optString("fail_msg");
        }

        stateInfo.setFailItem(failItem);
        if (isRunningOrWaiting()) {
            setState(Task.State.Fail, Task.PauseCode.Default);
            refreshCounts(stateInfo);

            stateTracker.onTaskFailed(stateInfo, failCode, reason);
            BackupHelper.notifyBackupState(buildBackupState());
            postStateEvent(stateInfo);
        }
        pauseSession(false);
    }

}
