/*
 * Runs one cloud backup job for a single backup id and type, tying together a judger that finds
 * files, an upload session manager, an appointment timer and a statistics period. Public entry
 * points react to user actions, settings, network, battery, permission and app-state changes, and
 * each decides whether to start or pause by checking the same ordered set of conditions. Work that
 * touches the database or the judger is posted as messages to a lazily created HandlerThread,
 * where BackupHandler runs it one message at a time. Upload results come back through the
 * SessionCallback methods, which update the counters held in stateInfo and end in checkFinish.
 * stateInfo is loaded lazily from the record store on first access, and until that happens most
 * handlers do nothing.
 */
package app.clouddrive.backup;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import app.clouddrive.BackupItem;
import app.clouddrive.BackupRecordStore;
import app.clouddrive.CloudBackupTaskState;
import app.clouddrive.backup.filedir.FileDirUploadTask;
import app.clouddrive.backup.judge.FullJudgeScheduler;
import app.clouddrive.backup.media.MediaUploadTask;
import backup.model.BackupFileRecord;
import backupmodel.BackupTask;
import app.clouddrive.upload3.UploadingFileSnapshot;
import app.common.handler.BaseTaskHandler;
import app.common.io.FileCleaner;
import app.common.saf.SafImportHelper;
import app.common.text.StringUtil;

import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.config.PathConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.BackupStateEvent;
import com.alrivik.feature.clouddrive.CloudDriveNames;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode;
import com.alrivik.feature.clouddrive.backup.model.Task.State;
import com.alrivik.feature.clouddrive.message.CloudDriveMessageCenter;
import com.alrivik.feature.clouddrive.notification.BackupNotification;
import com.alrivik.feature.clouddrive.upload.UploadSpeedTracker;
import com.alrivik.feature.clouddrive.upload.UploadTaskHub;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single backup task entity, composed of modular components.
 * Implements callback interfaces on behalf of each module.
 *
 */
public class CloudBackupTask
        implements UploadSessionManager.SessionCallback,
        FullJudgeScheduler.JudgeListener,
        AppointTimer.TickListener {

    /** Message event constants */
    private static final int EVENT_FULL_JUDGE = 1;
    /**
     * Message what-codes handled by BackupHandler. Before sending one, callers usually remove any
     * pending message with the same code, so at most one of each waits in the queue.
     */
    private static final int EVENT_CHANGE_JUDGE = 2;
    private static final int EVENT_RESUME_SESSION = 3;
    private static final int EVENT_PAUSE_SESSION = 4;
    private static final int EVENT_SETTING_CHANGED = 5;
    /**
     * INNER_EVENT_RESET is sent by resetTaskState and tears the handler thread down after clearing
     * data; INNER_EVENT_CLEAR is sent by checkFinish after a full finish and keeps the thread
     * alive.
     */
    private static final int INNER_EVENT_CLEAR = -2;
    private static final int INNER_EVENT_RESET = -1;

    /**
     * Sent by clearWithRestart; the handler drops the uploader's tasks and deletes unfinished
     * records from the store.
     */
    private static final int EVENT_CLEAR_TASKS = 6;

    /** User action bits */
    private static final int USER_ACTION_START_UNMETERED = 1;
    /**
     * Bits OR-ed into userActions, each waiving one start condition: UNMETERED lifts the
     * Wi-Fi-only block in isMobileNetworkBlocked, APPOINT makes isInAppointTime true, and CHARGE
     * makes the low-battery checks pass.
     */
    private static final int USER_ACTION_START_APPOINT = 2;
    private static final int USER_ACTION_START_CHARGE = 4;

    /** Tagged logger for this task instance */
    private final BackupLogger.TaggedLogger logger;

    /** Background handler thread for message-based event processing */
    private HandlerThread handlerThread;

    /** State info of this task */
    private final CloudBackupTaskState stateInfo = new CloudBackupTaskState();

    /** Statistics collector */
    private final BackupTaskPeriod statistics;

    /** Internal message handler */
    private BackupHandler workHandler;

    /** Full-directory scanner for initiating uploads */
    private final FullJudgeScheduler judger;

    /** Backup business identifier */
    private final String backupId;
    /** Backup category type */
    private final String backupType;

    /** Upload session pipeline */
    private final UploadSessionManager uploader;

    /** Scheduled appointment timer */
    private final AppointTimer appointSchedule;

    /* ---- Configuration caches (reloaded via loadSettings()) ---- */
    private boolean wifiOnly;
    /**
     * Cached settings filled by loadSettings. onBackupSettingChanged compares fresh values with
     * them to detect a toggle, and wifiOnly also feeds isMobileNetworkBlocked.
     */
    private boolean appointEnabled;
    private boolean autoBackupEnabled;
    /**
     * Last battery state acted on. onBatteryStateChanged reacts only when the freshly read value
     * differs, so repeated reports of the same state do nothing.
     */
    private boolean lowBattery = false;

    /** Bitmask of user actions, e.g. USER_ACTION_START_CHARGE */
    private int userActions = 0;

    /** Set once the task has been destroyed */
    private boolean destroyed = false;

    /** Failed file paths -> error code (for retry logging) */
    private final Map<String, String> failedFiles = Collections.synchronizedMap(new HashMap<>());

    /** Lock guarding state info initialization and reset */
    private final Object stateLock = new Object();

    /**
     * Builds the uploader first because the judger is given it; the statistics period is given the
     * appointment timer, so the timer is created before it. threadCount goes to the uploader and
     * updateThreadCount can change it later.
     */
    public CloudBackupTask(String backupId, String backupType, int threadCount) {
        this.backupId = backupId;
        this.backupType = backupType;
        this.logger = BackupLogger.forBackup(TAG, backupId, backupType);

        this.uploader = new UploadSessionManager(backupId, backupType, this, threadCount);
        this.appointSchedule = new AppointTimer(backupType, this);
        statistics = new BackupTaskPeriod(backupId, backupType, appointSchedule);

        // FILE_DIR gets a FileDirUploadTask and every other type a MediaUploadTask; both are built
        // on the same uploader, and this object is registered as their listener.
        if (TextUtils.equals(backupType, "FILE_DIR")) {
            judger = new FileDirUploadTask(backupId, backupType, uploader);
        } else {
            judger = new MediaUploadTask(backupId, backupType, uploader);
        }
        judger.setListener(this);
    }

    // ===============================================================
    // Public API — task lifecycle
    // ===============================================================

    /**
     * Restarts the backup with a forced full judge.
     */
    public void restart() {
        logger.info("restart");
        // When BackupUtils.isPathAllowed is true for this type the call stops here, logged as
        // switch_off. The same guard opens several entry points below.
        if (BackupUtils.isPathAllowed(backupType)) {
            logger.info("restart", "reason", "switch_off");
            return;
        }
        // A paused judger is prepared for restart before the forced full judge, which is run even
        // if a judge ran before.
        if (getStateInfo().getState() == State.Paused) {
            judger.prepareRestart();
        }
        runFullJudge(true /* forceJudge */);
    }

    /**
     * User manually pauses the task.
     */
    public void pauseByUser() {
        sendPauseEvent(true/* byUser */);
    }

    /**
     * User manually resumes the task.
     *
     * @param userAction user action bits identifying the resume trigger
     */
    public void resumeByUser(int userAction) {
        // Any pause flag is cleared and saved before the start check, because canAutoStart rejects
        // a task that isPausedByUser still reports as paused.
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask)) {
            return;
        }
        setPausedByUser(backupTask, false);
        BackupRecordStore.getInstance().saveCurrentSettingAsync(backupTask);

        // OR keeps earlier bits: userActions 2 plus a resume with 4 gives 6, so both the
        // appointment check and the battery check are waived until resetTaskState zeroes the
        // field.
        userActions = userActions | userAction;

        // If another condition still blocks the start, pauseByCondition sets Paused with the code
        // of the first failing condition and the resume stops there.
        if (!canAutoStart(backupType)) {
            logger.info("resumeByUser", "reason", "check_start_false", "userAction", userAction);
            pauseByCondition();
            return;
        }
        State oldState = getStateInfo().getState();
        setState(State.Waiting);
        logger.info("resumeByUser", "userActionType", userActions, "userAction", userAction);
        // The handler thread is created on demand; it may have been torn down by an earlier
        // INNER_EVENT_RESET.
        if (workHandler == null) {
            initThreadHandler();
        }
        BackupHandler handler = workHandler;
        if(handler != null){
            handler.removeMessages(EVENT_FULL_JUDGE);
            // A task that had ended as PartFinish gets a judge with force true in a
            // FullJudgeEvent; any other state queues a plain judge, which the handler reads as
            // force false.
            if (oldState == State.PartFinish) {
                handler.sendMessage(handler.obtainMessage(EVENT_FULL_JUDGE, new FullJudgeEvent(true)));
            } else {
                handler.sendEmptyMessage(EVENT_FULL_JUDGE);
            }
            // A queued pause is removed so it cannot stop the session after this resume. The
            // resume message is queued after the judge, so on the handler thread the judge runs
            // first.
            handler.removeMessages(EVENT_PAUSE_SESSION);
            // 追加resume session
            handler.removeMessages(EVENT_RESUME_SESSION);
            handler.sendMessage(handler.obtainMessage(EVENT_RESUME_SESSION, wifiOnly));
        }
    }

    /**
     * Pauses the task when the network becomes unreachable, resumes it when reachable again.
     */
    public void onNetworkReachableChanged(boolean reachable) {
        if (BackupUtils.isPathAllowed(backupType)) {
            return;
        }

        CloudBackupTaskState state = stateInfo;
        // Does nothing until the state has been loaded, or when the task is Finish, PartFinish or
        // Fail.
        if (!state.isStopRequested() || isTerminal(state)) {
            return;
        }

        logger.info("onNetworkReachableChanged", "reachable", reachable);

        if (!reachable) {
            // Only a running or waiting task is paused here, with NetworkUnreachable; regaining
            // reach goes through startIfAllowed, which checks every start condition again.
            if (isRunningOrWaiting()) {
                setStateWithCode(State.Paused, PauseCode.NetworkUnreachable);
                persistState();
                sendPauseEvent(false/* byUser */);
            }
        } else {
            startIfAllowed();
        }
    }

    /**
     * Appoint (scheduled) start time changed. Syncs statistics, starts the task
     * inside the appointment window and pauses it outside.
     */
    @Override
    public void onAppointStateChanged() {
        // Statistics learn that the window is valid before the setting checks below, so this
        // happens even when the backup type is disabled.
        if (appointSchedule.isEnabled() && appointSchedule.isInAppointTime()) {
            statistics.updateAppointValidTime(true/* inValidTime */);
        }
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask) ||
                backupTask.isBackupDisabled(backupType)) {
            return;
        }
        CloudBackupTaskState state = stateInfo;
        if (!state.isStopRequested() || isTerminal(state)) {
            return;
        }
        // isInAppointTime also returns true when the APPOINT user bit is set, so a manual start
        // inside a closed window is not paused here.
        if (isInAppointTime()) {
            logger.info("onAppointStateChanged", "reason", "in_appoint_time");
            startIfAllowed();
        } else {
            logger.info("onAppointStateChanged", "reason", "not_in_appoint_time");
            // Leaving the window drops any stale window pause; pauseTask then takes its code from
            // currentPauseCode, which puts a user pause ahead of NotInTime.
            clearPausedByUserIfNeeded(backupTask);
            if (isRunningOrWaiting()) {
                sendPauseEvent(false/* byUser */);
            }
            pauseTask();
        }
    }

    /**
     * Resumes or pauses the task when the app changes between foreground and background,
     * if the setting allows uploads in the foreground only or the mobile network is blocked.
     */
    public void onBackgroundStateChanged() {
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask) ||
                backupTask.isBackupDisabled(backupType)) {
            return;
        }
        // Both branches act only when the setting is foreground-only or the Wi-Fi-only rule blocks
        // the current network; otherwise only statistics are told.
        boolean isForeground = RuntimeSettings.sIsForeground;
        CloudBackupTaskState state = stateInfo;
        if (isForeground) {
            if (backupTask.isForegroundOnly(backupType) ||
                    isMobileNetworkBlocked()) {
                if (!state.isStopRequested() || isTerminal(state)) {
                    return;
                }
                logger.info("onBackgroundStateChanged", "reason", "foreground_resume");
                startIfAllowed();
            }
        } else if (backupTask.isForegroundOnly(backupType) ||
                isMobileNetworkBlocked()) {
            if (!state.isStopRequested() || isTerminal(state)) {
                return;
            }
            // An already paused task keeps its existing pause code instead of having it replaced
            // with BackgroundDisable.
            if (state.getState() == State.Paused) {
                return;
            }
            logger.info("onBackgroundStateChanged", "reason", "background_pause");
            setStateWithCode(State.Paused, PauseCode.BackgroundDisable);
            persistState();
            sendPauseEvent(false/* byUser */);
        }
        // Reached only when no early return fired, so ignored cases do not reach the statistics.
        statistics.onAppStateChanged();
    }

    /**
     * Called when warm-starting from background.
     */
    public void onWarmStart() {
        logger.info("onWarmStart");
        // Statistics see the app-state change first; restart then forces a full judge.
        statistics.onAppStateChanged();
        restart();
    }

    /**
     * Battery level state change: low battery triggers auto-pause, recovery triggers resume.
     */
    public void onBatteryStateChanged() {
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask) ||
                backupTask.isBackupDisabled(backupType)) {
            return;
        }
        CloudBackupTaskState state = stateInfo;
        if (!state.isStopRequested() || isTerminal(state)) {
            return;
        }
        // With the CHARGE bit set, battery changes are ignored and the cached lowBattery value is
        // not updated.
        if (hasUserAction(USER_ACTION_START_CHARGE)) {
            return;
        }
        boolean lowBattery = backupTask.isLowBattery(backupType);
        if (this.lowBattery == lowBattery) {
            return;
        }
        this.lowBattery = lowBattery;
        // Example: cached false and read true flips the cache and pauses; currentPauseCode reports
        // LowBattery unless an earlier condition such as a user pause also holds. The reverse flip
        // calls startIfAllowed.
        if (lowBattery) {
            pauseTask();
            sendPauseEvent(false/* byUser */);
            logger.info("onBatteryStateChanged", "reason", "low_battery_pause");
        } else {
            startIfAllowed();
            logger.info("onBatteryStateChanged", "reason", "battery_ok_resume");
        }
    }

    /**
     * Network state change: without network or on a blocked mobile network the upload is paused;
     * otherwise on Wi-Fi or mobile network the upload is resumed.
     *
     * @param connected {@code true} if a network is currently connected
     */
    public void onNetworkStateChanged(boolean connected) {
        // Both no network and a Wi-Fi-only block go to pauseIfNoNetwork, which picks the exact
        // pause code through currentPauseCode.
        if (!connected) {
            logger.info("onNetworkStateChanged", "reason", "no_network");
            pauseIfNoNetwork();
        } else if (isMobileNetworkBlocked()) {
            logger.info("onNetworkStateChanged", "reason", "mobile_network");
            pauseIfNoNetwork();
        } else if ((NetworkUtil.isWifi() || NetworkUtil.isMobileNetwork())
                && BackupUtils.isPathBlocked(backupType)) {
            // Resume branch: connected on Wi-Fi or mobile, not blocked by the Wi-Fi-only rule, and
            // isPathBlocked true; only a loaded, non-terminal task is restarted.
            logger.info("onWifiNetwork");
            CloudBackupTaskState state = stateInfo;
            if (state.isStopRequested() && !isTerminal(state)) {
                startIfAllowed();
            }
        }
    }

    /**
     * Storage permission change: when permission is revoked, auto-pause;
     * when permission is granted, auto-resume upload.
     *
     * @param hasPermission {@code true} if permission is currently granted
     */
    public void onScenePermissionChanged(boolean hasPermission) {
        // This handler goes on only when isPathBlocked is true, the same guard pauseIfNoNetwork
        // uses.
        if (!BackupUtils.isPathBlocked(backupType)) {
            return;
        }
        CloudBackupTaskState state = stateInfo;
        // Terminal states are skipped only when permission is granted; a revoked permission pauses
        // even a finished or failed task.
        if (!state.isStopRequested() || (hasPermission && isTerminal(state))) {
            return;
        }
        // For AUDIO, IMAGE and VIDEO the storage permission decides. Other types return here when
        // SafImportHelper reports authorization, since hasScenePermission then already returns
        // true for them.
        switch (backupType) {
            case "AUDIO":
            case "IMAGE":
            case "VIDEO":
                break;
            default: {
                if (SafImportHelper.isAuthorized()) {
                    return;
                }
            }
            break;
        }
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask)) {
            return;
        }
        if (!hasPermission) {
            pauseTask();
            sendPauseEvent(false/* byUser */);
            logger.info("onScenePermissionChanged", "reason", "no_scene_permission");
        } else {
            startIfAllowed();
            logger.info("onScenePermissionChanged", "reason", "scene_permission_granted");
        }
    }

    /**
     * Backup configuration changed.
     */
    public void onBackupSettingChanged() {
        logger.info("onBackupSettingChanged");
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask)) {
            return;
        }

        // The judger learns of the change on the handler thread; if no handler exists yet the
        // message is not sent.
        Handler handler = workHandler;
        if (null != handler) {
            handler.removeMessages(EVENT_SETTING_CHANGED);
            handler.sendEmptyMessage(EVENT_SETTING_CHANGED);
        }

        // Auto backup switch off -> stop
        if (backupTask.isBackupDisabled(backupType)) {
            logger.info("onBackupSettingChanged", "reason", "switch_off");
            // With the switch off and the state never loaded there is nothing to tear down, so it
            // returns; a loaded task falls through so the switch-off branch below can reset it.
            if (!stateInfo.isStopRequested()) {
                return;
            }
        }

        // Appointment config changed
        appointSchedule.onConfigChanged(backupTask);

        boolean appointMentEnabled = appointSchedule.isEnabled();
        boolean autoBackupEnabled = !backupTask.isBackupDisabled(backupType);
        // Appointment turned on or off clears the APPOINT bit. XOR works as a clear only because
        // hasUserAction confirmed the bit is set: 6 ^ 2 gives 4.
        if (appointMentEnabled != appointEnabled) {
            appointEnabled = appointMentEnabled;
            if (hasUserAction(USER_ACTION_START_APPOINT)) {
                userActions = userActions ^ USER_ACTION_START_APPOINT;
            }

            if (appointMentEnabled && autoBackupEnabled) {
                statistics.updateAppointValidTime(false/* inValidTime */);
            } else {
                // Otherwise, if backup is on and a window pause was stamped, the plain
                // paused-by-user flag is also set so isPausedByUser still reports the pause when
                // no window applies.
                long pauseTime = backupTask.getAppointPauseTime(backupType);
                if (autoBackupEnabled && pauseTime > 0) {
                    backupTask.setPausedByUser(backupType, true);
                }
            }
        }

        boolean switchOff = backupTask.isBackupDisabled(backupType);
        // Detects a flip of the switch: cached true and switch now off gives false != true, so
        // statistics close the period and resetTaskState wipes state, messages and user bits.
        if (!switchOff != this.autoBackupEnabled) {
            this.autoBackupEnabled = !switchOff;
            if (!switchOff) {
                if (appointSchedule.isEnabled()) {
                    statistics.updateAppointValidTime(false/* inValidTime */);
                }
            } else {
                statistics.onSwitchOff(stateInfo);
                resetTaskState();
            }
        }

        boolean wifiOnly = backupTask.isWifiOnly(backupType);
        if (wifiOnly != this.wifiOnly) {
            this.wifiOnly = wifiOnly;
            // A change of the Wi-Fi-only setting drops the UNMETERED bit, so a one-off override
            // does not carry over to the new setting.
            if (hasUserAction(USER_ACTION_START_UNMETERED)) {
                userActions = userActions ^ USER_ACTION_START_UNMETERED;
            }
        }

        // The forced judge is posted through ThreadManager. If the judger then reports phase 1,
        // the phase is set to 99999, which makes runFullJudge skip later non-forced calls.
        ThreadManager.post(2, () -> {
            runFullJudge(true/* forceJudge */);
            if (judger.getPhase() == 1) {
                setJudgeDelay(99999);
            }
        });
    }

    /**
     * Enqueues newly created backup records for upload.
     */
    public void onCreateUploadRecords(List<BackupFileRecord> fileRecords) {
        // Null or empty lists are dropped, as are records that arrive before the state has been
        // loaded.
        if (fileRecords == null || fileRecords.isEmpty()) {
            return;
        }
        CloudBackupTaskState currentState = stateInfo;
        if (!currentState.isStopRequested()) {
            return;
        }
        try {
            // Records join the queue right away only while Running; in any other state they are
            // created suspended until a session resumes them.
            FileUploadRecord.State initState = (currentState.getState() == State.Running)
                    ? FileUploadRecord.State.Queueing : FileUploadRecord.State.Suspend;
            ArrayList<FileUploadRecord> uploadRecords = new ArrayList<>();
            for (BackupFileRecord record : fileRecords) {
                FileUploadRecord uploadRecord = new FileUploadRecord();
                uploadRecord.setState(initState);
                uploadRecord.setRecordId(record.getUploadRecordId());
                // A stored file_path extra wins; otherwise the path is directory plus name made
                // canonical, which can throw IOException and abort the batch.
                String path = record.getExtra("file_path");
                if (TextUtils.isEmpty(path)) {
                    File file = new File(record.getDirectory(), record.getName());
                    path = file.getCanonicalPath();
                }
                uploadRecord.setFilePath(path);
                // A positive record priority is kept; zero or less falls back to the file's
                // modified time.
                if (record.getUploadPriority() > 0) {
                    uploadRecord.setUploadPriority(record.getUploadPriority());
                } else {
                    uploadRecord.setUploadPriority(record.getModifiedTime());
                }

                uploadRecord.setMetaInfoItem("pdir_fid", record.getParentFid());
                uploadRecord.setMetaInfoItem("backup_id", backupId);
                uploadRecord.setMetaInfoItem("backup_type", backupType);
                uploadRecord.setMetaInfoItem("backup_record_id", record.getBackupRecordId());
                uploadRecord.setMetaInfoItem("backup_dir_path", record.getExtra("backup_dir_path"));
                uploadRecord.setMetaInfoItem("backup_user_action",
                        String.valueOf(record.getUserAction()));

                // Only records of source type 3 send their modified time as l_updated_at.
                if (record.getSourceType() == 3) {
                    uploadRecord.setMetaInfoItem("l_updated_at",
                            String.valueOf(record.getModifiedTime()));
                }
                // The shot time is sent only when it parses to a positive long: '123' is copied as
                // l_shot_at, while '0', an empty value or non-numeric text is left out, the last
                // one also logged.
                String shotTime = record.getExtra("shot_time");
                boolean positiveShotTime = false;
                if (!TextUtils.isEmpty(shotTime)) {
                    try {
                        positiveShotTime = Long.parseLong(shotTime) > 0;
                    } catch (Exception ex) {
                        logger.error("isPositiveTimestamp", ex.toString());
                    }
                }
                if (positiveShotTime) {
                    uploadRecord.getMetaInfo().put("l_shot_at", shotTime);
                }

                // User actions 1 and 2 mark the upload with allow_repeat_backup.
                if (record.getUserAction() == 1 || record.getUserAction() == 2) {
                    uploadRecord.getMetaInfo().put("allow_repeat_backup", true);
                }

                // WeChat, QQ
                if ("WEIXIN".equals(backupType) || "QQ".equals(backupType)) {
                    boolean isPhotoCategory = "IMAGE".equals(record.getDirectory());
                    if (isPhotoCategory) {
                        String fileName = new File(record.getName()).getName();
                        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                fileName.substring(fileName.lastIndexOf('.') + 1));
                        if (contentType == null) {
                            contentType = "application/octet-stream";
                        }
                        if (!contentType.toLowerCase().startsWith("image")) {
                            uploadRecord.setContentType("image/jpg");
                        }
                    }
                    boolean isVideoCategory = "VIDEO".equals(record.getDirectory());
                    if (isVideoCategory) {
                        String fileName = new File(record.getName()).getName();
                        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                fileName.substring(fileName.lastIndexOf('.') + 1));
                        if (contentType == null) {
                            contentType = "application/octet-stream";
                        }
                        if (!contentType.toLowerCase().startsWith("video")) {
                            uploadRecord.setContentType("video/mp4");
                        }
                    }
                    // The category also goes out as sec_backup_type, as it does for DOCUMENT and
                    // PACKAGE below; other types send no sec_backup_type.
                    uploadRecord.setMetaInfoItem("sec_backup_type", record.getDirectory());
                } else {
                    boolean isDocument = "DOCUMENT".equals(backupType);
                    if (isDocument) {
                        uploadRecord.setMetaInfoItem("sec_backup_type", record.getDirectory());
                    } else {
                        boolean isPackage = "PACKAGE".equals(backupType);
                        if (isPackage) {
                            uploadRecord.setMetaInfoItem("sec_backup_type", record.getDirectory());
                        }
                    }
                }

                uploadRecords.add(uploadRecord);
            }
            // The whole batch is handed over in one call, then counters are reloaded from the
            // store; a Paused task keeps the new records suspended and does not start a session.
            uploader.createUploadTasks(uploadRecords);

            CloudBackupTaskState state = getStateInfo();
            statistics.onTaskPreCreate(true/* preCreate */);
            refreshCountsFromDb(state);
            if (state.getState() != State.Paused) {
                startUploadSession();
            }
        } catch (Exception ex) {
            // An exception inside the loop comes before createUploadTasks, so none of that batch
            // is queued; it is only logged.
            logger.error("onCreateUploadRecords", ex.toString());
        }
    }

    /**
     * Resets the task after logout.
     */
    public void resetByLogout() {
        logger.info("resetByLogout");
        // destroyed makes every later runFullJudge return early. Statistics and the appointment
        // timer are stopped only if the state had been loaded.
        destroyed = true;
        CloudBackupTaskState state = stateInfo;
        if (state.isStopRequested()) {
            statistics.onLogout(state);
            appointSchedule.stop();
        }
        resetTaskState();
    }

    /**
     * Resets the task when the backup id has changed.
     */
    public void resetByBackupIdChanged() {
        logger.info("resetByBackupIdChanged");
        // Unlike logout, timing and the timer are stopped whether or not the state was loaded.
        destroyed = true;
        statistics.stopTiming();
        appointSchedule.stop();
        resetTaskState();
    }

    // ===============================================================
    // Public API — stats & snapshot
    // ===============================================================

    /** @return upload statistics collector for this task */
    public BackupTaskPeriod getStatistics() {
        return statistics;
    }

    /**
     * Builds an immutable BackupItem snapshot for UI display.
     * Aggregates state from stateInfo, uploader, and all sub-modules.
     *
     * @return immutable BackupItem snapshot, or null if the state info is not initialized
     */
    public BackupItem buildSnapshot() {
        CloudBackupTaskState state = stateInfo;
        // Returns null until the state has been loaded, so callers never see default counters.
        if (!state.isStopRequested()) {
            return null;
        }
        // Bytes the uploader reports as progress are subtracted and the result floored at zero:
        // remain 500 with progress 700 gives 0.
        long remainSize = state.getRemainSize();
        long progress = uploader.getProgress();
        remainSize = remainSize - progress;
        if (remainSize < 0) {
            remainSize = 0;
        }
        int rpcResult = 0;
        // A failure code is shown only while the task is in Fail and holds a fail item; otherwise
        // 0.
        if (state.getState() == State.Fail && state.getFailItem() != null) {
            rpcResult = state.getFailItem().optInt("fail_code");
        }
        BackupTaskPeriod statistics = this.statistics;
        AppointTimer appointTimer = this.appointSchedule;
        // The speed tracker is asked about this session with 1073741824 as the limit argument; the
        // result may be null and is passed on unchanged.
        UploadingFileSnapshot bigFile = UploadSpeedTracker.INSTANCE
                .pickNextRecord(uploader.getSessionKey(), 1073741824L);
        return new BackupItem(
                backupId,
                backupType,
                state.getRemainCount(),
                remainSize,
                state.getTotalCount(),
                state.getCurrentPath(),
                state.getErrorCode(),
                state.getErrorMessage(),
                state.getState(),
                state.getPauseCode(),
                rpcResult,
                state.getTotalSize(),
                statistics.getLastFinishTime(),
                statistics.getTimerFinishCount(),
                statistics.getTaskCostTime(),
                appointTimer.isEnabled() && appointTimer.isInAppointTime(),
                appointTimer.isEnabled(),
                appointTimer.getStartTime(),
                appointTimer.getEndTime(),
                statistics.getTotalCount(),
                statistics.getTotalSize(),
                statistics.getFinishCount(),
                statistics.getFinishSize(),
                statistics.getAppointFinishCount(),
                statistics.getDuplicateCount(),
                statistics.getFinishType(),
                statistics.isInHasFileTaskPeriod(),
                bigFile);
    }

    /**
     * Send pause event to halt all upload tasks.
     *
     * @param byUser {@code true} for user-initiated pause, {@code false} for system/network-triggered pause
     */
    private void sendPauseEvent(boolean byUser) {
        // Only a user pause writes the setting and sets ByUser; system pauses leave the state to
        // the caller, which often sets its own code first.
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask)) {
            return;
        }
        if (byUser) {
            setPausedByUser(backupTask, true);
            BackupRecordStore.getInstance().saveCurrentSettingAsync(backupTask);
            setStateWithCode(State.Paused, PauseCode.ByUser);
            persistState();
        }
        // Setting the judger phase to 99999 makes runFullJudge skip non-forced judges while
        // paused.
        setJudgeDelay(99999);

        if (workHandler == null) {
            initThreadHandler();
        }
        BackupHandler handler = workHandler;
        if(handler != null){
            // Pending judge and resume messages are dropped so nothing restarts uploads after the
            // pause, and older pause messages collapse into the single one sent.
            handler.removeMessages(EVENT_FULL_JUDGE);
            handler.removeMessages(EVENT_RESUME_SESSION);
            handler.removeMessages(EVENT_PAUSE_SESSION);
            handler.sendEmptyMessage(EVENT_PAUSE_SESSION);
        }
    }

    public void updateThreadCount(int count) {
        logger.info("updateThreadCount", "threadCount", count);
        if (BackupUtils.isPathAllowed(backupType)) {
            logger.info("updateThreadCount", "reason", "switch_off");
            return;
        }
        CloudBackupTaskState state = stateInfo;
        // The new thread count is not passed on before the state is loaded or once the task has
        // finished.
        if (!state.isStopRequested() || state.getState() == State.Finish) {
            return;
        }
        try {
            uploader.updateThreadCount(count);
        } catch (Exception ex) {
            logger.error("updateThreadCount", ex.toString());
        }
    }

    public void addUserAction(int action) {
        if (BackupUtils.isPathAllowed(backupType)) {
            return;
        }
        // Only ORs the bit in; it takes effect at the next start check and stays until
        // resetTaskState clears userActions.
        userActions = userActions | action;
    }

    public void flushStatisticsOnSettingChange() {
        // Statistics are flushed as paused only for a loaded task.
        if (stateInfo.isStopRequested()) {
            statistics.onTaskPaused();
        }
    }

    @Override
    public void onSessionBegin() {
        // The uploader calls these around each session; statistics switch speed mode on and off to
        // match.
        statistics.enterSpeedMode();
    }

    @Override
    public void onSessionEnd() {
        statistics.exitSpeedMode();
    }

    // ===============================================================
    // UploadSessionManager.SessionCallback interface
    // ===============================================================

    @Override
    public void onTaskFail(String backupId, String backupType, FileUploadRecord record,
                           int rpcResult, String err) {
        logger.errorWithCode("onTaskFail", rpcResult, err, "record", record);

        // Callbacks for another backup id or type are ignored, as are records without a
        // backup_record_id meta item.
        if (!TextUtils.equals(backupId, this.backupId) ||
                !TextUtils.equals(backupType, this.backupType)) {
            return;
        }

        try {
            String recordId = record.getMetaInfoItem("backup_record_id");
            if (TextUtils.isEmpty(recordId)) {
                return;
            }

            // A zero code with an OutOfMemoryError message pauses a running or waiting task with
            // LowMemory, without marking the record failed.
            if (rpcResult == 0 && !TextUtils.isEmpty(err) &&
                    err.contains("OutOfMemoryError") && isRunningOrWaiting()) {
                setStateWithCode(State.Paused, PauseCode.LowMemory);
                persistState();
                sendPauseEvent(false/* byUser */);
                return;
            }
            // Code 90035 on a running or waiting task drops unfinished work and starts over
            // through clearWithRestart.
            if (rpcResult == 90035 && isRunningOrWaiting()) {
                clearWithRestart();
                return;
            }

            // The last update time is read before any store write, so the end of the method can
            // tell whether the counters changed meanwhile.
            CloudBackupTaskState state = getStateInfo();
            long curUpdateTime = state.getLastUpdateTime();

            JSONObject failItem = buildFailItem(recordId, record, rpcResult, err);
            AppointTimer timer = appointSchedule;
            boolean inAppointTime = timer.isEnabled() && timer.isInAppointTime();

            // These three codes fail the whole task: the record is marked failed, then
            // handleFailure sets Fail and pauses the session.
            if (rpcResult == 32003 || rpcResult == 31004 || rpcResult == 31001) {
                BackupRecordStore.getInstance().updateFailState(
                        backupId, backupType, recordId, rpcResult, inAppointTime ? 1 : 0);
                handleFailure(failItem);
                return;
            }

            logger.debug("onTaskFail_ignoreFail", "errCode", rpcResult, "errMsg", err);
            boolean skipRecord = false;
            boolean ignoreError = rpcResult == 32004;

            // For 32004 the record is marked failed and given priority 1 and the fail item is kept
            // on the state, but the path is not added to failedFiles.
            if (ignoreError) {
                BackupRecordStore.getInstance().updateFailState(
                        backupId, backupType, recordId, rpcResult, inAppointTime ? 1 : 0);
                record.setUploadPriority(1L);
                uploader.updateUploadRecord(record);
                state.setFailItem(failItem);
            } else if (shouldSkipError(record.getFilePath(), rpcResult, err)) {
                BackupRecordStore.getInstance().deleteRecord(backupId, backupType, recordId);
                if (!TextUtils.isEmpty(record.getRecordId())) {
                    FileUploadManager.getInstance().removeRecordFromAllSessions(record.getRecordId(), true);
                }
                skipRecord = true;
            } else {
                // Any other error keeps the record with priority 1 and logs its path in
                // failedFiles for the part-finish report.
                BackupRecordStore.getInstance().updateFailState(
                        backupId, backupType, recordId, rpcResult, inAppointTime ? 1 : 0);
                record.setUploadPriority(1L);
                uploader.updateUploadRecord(record);
                failedFiles.put(record.getFilePath(), String.valueOf(rpcResult));
            }

            long newUpdateTime = state.getLastUpdateTime();
            // If the update time moved, in-memory counters may be stale and are reloaded;
            // otherwise one item is counted locally, as processed for a skip or as failed.
            if (newUpdateTime != curUpdateTime) {
                refreshCountsFromDb(state);
            } else if (skipRecord) {
                state.onItemsProcessed(1, record.getTotalSize(), true);
                statistics.onFileSkip(true);
            } else {
                state.incrementFailCount();
                statistics.onFileSkip(false);
            }
            statistics.onFileFail(skipRecord);

            // A finished file list runs checkFinish, which ends in Finish, Fail or PartFinish or
            // starts over; otherwise the current state is only broadcast.
            if (stateInfo.isFinished()) {
                checkFinish();
            } else {
                persistState();
            }

        } catch (Exception ex) {
            logger.error("onTaskFail", ex.toString());
        }
    }

    @Override
    public void onTaskSuccess(String backupId, String backupType, FileUploadRecord record,
                              long speed) {
        logger.info("onTaskSuccess", "record", record);

        if (!TextUtils.equals(backupId, this.backupId) ||
                !TextUtils.equals(backupType, this.backupType)) {
            return;
        }

        try {
            // Records without a backup_record_id are not tracked by this task and are ignored.
            String recordId = record.getMetaInfoItem("backup_record_id");
            if (TextUtils.isEmpty(recordId)) {
                return;
            }

            AppointTimer timer = appointSchedule;
            boolean inAppointTime = timer.isEnabled() && timer.isInAppointTime();
            CloudBackupTaskState state = getStateInfo();
            long curUpdateTime = state.getLastUpdateTime();
            int status;
            boolean isDuplicate;

            // A duplicate is stored with status 3 and an empty fid; a real upload with status 1
            // and the fid from the record's meta info.
            if (record.getUploadStateCode() ==
                    CloudDriveStats.PerformanceStats.ResultCode.DUPLICATE.code()) {
                isDuplicate = true;
                status = 3;
                BackupRecordStore.getInstance().updateFinishState(backupId, backupType, recordId,
                        status, statistics.createAndGetTaskId(), "", inAppointTime ? 1 : 0);
            } else {
                isDuplicate = false;
                status = 1;
                String fid = record.getMetaInfoItem("fid");
                BackupRecordStore.getInstance().updateFinishState(backupId, backupType, recordId,
                        status, statistics.createAndGetTaskId(), fid, inAppointTime ? 1 : 0);
            }

            // The finished record is removed from every upload session so it is not picked up
            // again.
            if (!TextUtils.isEmpty(record.getRecordId())) {
                FileUploadManager.getInstance().removeRecordFromAllSessions(record.getRecordId(), true);
            }
            updateSuccessCount(status, speed, record, state, curUpdateTime);

            // The first success moves a waiting task to Running, which also clears any old fail
            // item.
            if (state.getState() == State.Waiting) {
                setState(State.Running);
            }

            // Only a real upload carries uploaded_item in the broadcast; a duplicate sends the
            // state alone.
            JSONObject taskState = buildBackupStateJson();
            if (!isDuplicate) {
                taskState.put("uploaded_item", buildSuccessItem(record));
            }
            BackupUtils.notifyBackupTaskState(taskState);
            // A file that failed earlier and now succeeded is taken off the failed list.
            failedFiles.remove(record.getFilePath());

            if (stateInfo.isFinished()) {
                checkFinish();
            }

        } catch (Exception ex) {
            logger.error("onTaskSuccess", ex.toString());
        }
    }

    @Override
    public void onTaskUpload(String backupId, String backupType, FileUploadRecord record,
                             long speed) {
        logger.debug("onTaskUpload", "totalSpeed", speed, "recordId", record.getRecordId());
        if (TextUtils.equals(backupId, this.backupId)
                && TextUtils.equals(backupType, this.backupType)) {
            CloudBackupTaskState state = getStateInfo();
            // The state's error-info pair carries speed and acc_range; buildBackupStateJson sends
            // them as speed and acc_range.
            state.setErrorInfo(speed, record.getMetaInfoItem("acc_range"));
            if (state.getState() == State.Waiting) {
                state.setState(State.Running);
            }
            persistState();
        }
    }

    // ===============================================================
    // Accessors — read-only state queries
    // ===============================================================

    private static final String TAG = "Task";

    /**
     * Retrieve complete state info. Lazily loads from database if not yet initialized.
     *
     * @return state info object
     */
    public CloudBackupTaskState getStateInfo() {
        // isStopRequested turns true when initStateInfo calls requestStop at its end, so here it
        // serves as the loaded check; the lock and a second check keep concurrent callers from
        // loading twice.
        CloudBackupTaskState state = stateInfo;
        if (state.isStopRequested()) {
            return state;
        }
        synchronized (stateLock) {
            if (!stateInfo.isStopRequested()) {
                initStateInfo(backupId, backupType, stateInfo);
            }
        }
        return stateInfo;
    }

    /**
     * Retrieve the bitmask of user actions that modify automatic start/pause behavior.
     *
     * @return bitmask value, e.g. {@link #USER_ACTION_START_UNMETERED}
     */
    public int getUserActions() {
        return userActions;
    }

    /**
     * Check whether the specified user action is present.
     *
     * @param userAction user action bit
     * @return {@code true} if the action is active
     */
    public boolean hasUserAction(int userAction) {
        // Any bit of the argument counts: hasUserAction(4) with userActions 6 gives 4 & 6 = 4, so
        // true.
        return (userAction & userActions) != 0;
    }

    // ===============================================================
    // Settings and start conditions
    // ===============================================================

    public void loadSettings(BackupTask backupTask) {
        // Fills the caches with no side effects; unlike onBackupSettingChanged it neither clears
        // user bits nor touches statistics.
        wifiOnly = backupTask.isWifiOnly(backupType);
        appointSchedule.onConfigLoaded(backupTask);
        appointEnabled = appointSchedule.isEnabled();
        autoBackupEnabled = !backupTask.isBackupDisabled(backupType);
    }

    public boolean isInAppointTime() {
        // Does not itself check appointSchedule.isEnabled(), unlike the other window checks in
        // this class; the APPOINT bit makes it true either way.
        return appointSchedule.isInAppointTime() || hasUserAction(USER_ACTION_START_APPOINT);
    }

    /**
     * @return {@code true} if the device battery is considered low
     */
    public boolean isLowBattery(BackupTask backupTask) {
        // A null setting or the CHARGE bit counts as not low.
        if (backupTask == null) {
            return false;
        }
        if (hasUserAction(USER_ACTION_START_CHARGE)) {
            return false;
        }
        return backupTask.isLowBattery(backupType);
    }

    // ===============================================================
    // Internal: auto-start / pause logic
    // ===============================================================

    /** @return {@code true} if all preconditions are met to auto-start the upload task */
    private boolean canAutoStart(String backupTaskType) {
        // Conditions are checked in a fixed order and the first failure is logged;
        // pauseByCondition, currentPauseCode and initStateInfo repeat a similar order to name the
        // pause reason.
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask)) {
            return false;
        }

        // Stale pause flags are cleared first, so a pause from an earlier appointment window does
        // not block this start.
        clearPausedByUserIfNeeded(backupTask);
        if (isPausedByUser(backupTask)) {
            logger.info("checkAutoStart", "reason", "paused_by_user");
            return false;
        }
        if (!hasScenePermission()) {
            logger.info("checkAutoStart", "reason", "no_scene_permission");
            return false;
        }
        if (!backupTask.canBackup(backupTaskType)) {
            logger.info("checkAutoStart", "reason", "cannot_backup");
            return false;
        }
        if (!isInAppointTime()) {
            logger.info("checkAutoStart", "reason", "not_in_appoint_time");
            return false;
        }
        if (isMobileNetworkBlocked()) {
            logger.info("checkAutoStart", "reason", "network_not_met");
            return false;
        }
        if (isLowBattery(backupTask)) {
            logger.info("checkAutoStart", "reason", "low_battery");
            return false;
        }
        return true;
    }

    private void startUploadSession() {
        logger.info("startUploadSession");
        try {
            // State goes to Running with Default and is broadcast before the session starts; if
            // starting throws, the error is only logged and the state stays Running.
            setStateWithCode(State.Running, PauseCode.Default);
            persistState();
            statistics.onTaskStart();
            uploader.startSession(false);
        } catch (Exception ex) {
            logger.error("startUploadSession", ex.toString());
        }
    }

    private void reportBackupState(CloudBackupTaskState state) {
        // Nothing is reported before the state has been loaded. The event is built here and sent
        // through ThreadManager.execute.
        if (!state.isStopRequested()) {
            return;
        }
        logger.info("statBackupState", "stateInfo", state);
        long totalCount = state.getTotalCount();
        long remainCount = state.getRemainCount();
        long remainSize = state.getRemainSize();
        long failCount = state.getFailCount();
        long duplicateCount = state.getDuplicateCount();
        int stateCode = state.getState().code();
        String taskId = statistics.getTaskKey();
        HashMap<String, String> props = new HashMap<>();
        props.put("ev_ac", "backup_state");
        props.put("backup_id", backupId);
        props.put("backup_type", backupType);
        props.put("total_count", String.valueOf(totalCount));
        props.put("remain_count", String.valueOf(remainCount));
        props.put("remain_size", String.valueOf(remainSize));
        props.put("fail_count", String.valueOf(failCount));
        props.put("duplicate_count", String.valueOf(duplicateCount));
        props.put("state", String.valueOf(stateCode));
        props.put("backup_task_id", String.valueOf(taskId));
        ThreadManager.execute(new BackupStateEvent(backupType, props));
    }

    /**
     * Auto-clear the paused-by-user flag for appointment-type tasks.
     */
    private void clearPausedByUserIfNeeded(BackupTask backupTask) {
        if (backupTask == null) {
            return;
        }
        boolean save = false;

        AppointTimer timer = appointSchedule;
        // Inside an active window, the plain pause flag set outside a window is cleared so it
        // cannot block the appointment.
        if (timer.isEnabled() && timer.isInAppointTime() && backupTask.isPausedByUser(backupType)) {
            logger.info("clearPausedByUserIfNeed", "reason", "clear_paused");
            backupTask.setPausedByUser(backupType, false);
            save = true;
        }
        long pauseTime = backupTask.getAppointPauseTime(backupType);
        // A stamped window pause is cleared when no window is active, or when timer.isWithinWindow
        // says the stamp falls outside the current window.
        if (pauseTime > 0) {
            boolean canClear;
            if (timer.isEnabled() && timer.isInAppointTime()) {
                canClear = !timer.isWithinWindow(pauseTime);
            } else {
                canClear = true;
            }
            if (canClear) {
                logger.info("clearPausedByUserIfNeed", "reason", "clear_appoint_paused");
                backupTask.setAppointPauseTime(backupType, 0L);
                save = true;
            }
        }
        // The setting is saved once, asynchronously, and only if something changed.
        if (save) {
            BackupRecordStore.getInstance().saveCurrentSettingAsync(backupTask);
        }
    }

    /**
     * Clear all unfinished upload tasks and restart the backup.
     */
    private void clearWithRestart() {
        logger.info("clearWithRestart");
        if (BackupUtils.isPathAllowed(backupType)) {
            logger.info("clearWithRestart", "reason", "switch_off");
            return;
        }
        // Runs for upload code 90035. A paused judger is prepared for restart first.
        if (getStateInfo().getState() == State.Paused) {
            judger.prepareRestart();
        }
        // Clearing runs on the handler thread while the forced judge is posted through
        // ThreadManager; without a handler the clear message is not sent.
        BackupHandler handler = workHandler;
        if (null != handler) {
            handler.removeMessages(EVENT_FULL_JUDGE);
            handler.removeMessages(EVENT_CLEAR_TASKS);
            handler.sendEmptyMessage(EVENT_CLEAR_TASKS);
        }
        ThreadManager.post(2, () -> {
            runFullJudge(true/* forceJudge */);
            if (judger.getPhase() == 1) {
                setJudgeDelay(99999);
            }
        });
    }

    private void pauseTask() {
        // The pause code is chosen by currentPauseCode, or Default when no condition fails.
        setStateWithCode(State.Paused, currentPauseCode());
        persistState();
    }

    /**
     * Starts the backup when all preconditions are met, otherwise pauses it with the matching code.
     */
    private void startIfAllowed() {
        // An already running task is left alone.
        if (getStateInfo().getState() == State.Running) {
            return;
        }
        if (!canAutoStart(backupType)) {
            pauseByCondition();
            return;
        }
        logger.info("autoStartBackup");
        // Waiting is set before the judge is queued; the handler then judges and starts uploading
        // if it is still running afterwards.
        setState(State.Waiting);
        if (workHandler == null) {
            initThreadHandler();
        }
        BackupHandler handler = workHandler;
        if (handler != null) {
            handler.removeMessages(EVENT_FULL_JUDGE);
            handler.sendEmptyMessage(EVENT_FULL_JUDGE);
        }
    }

    /**
     * Sets the paused state with the code of the first start condition that is not met.
     */
    private void pauseByCondition() {
        // Same order as canAutoStart, with a disabled switch first and a separate no-network
        // check. If nothing matches, the state is left unchanged but still broadcast.
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (!BackupUtils.isTaskValid(backupTask)) {
            return;
        }
        if (backupTask.isBackupDisabled(backupType)) {
            setState(State.Paused);
        } else if (isPausedByUser(backupTask)) {
            setStateWithCode(State.Paused, PauseCode.ByUser);
        } else if (!hasScenePermission()) {
            setStateWithCode(State.Paused, PauseCode.NoScenePermission);
        } else if (!isInAppointTime()) {
            setStateWithCode(State.Paused, PauseCode.NotInTime);
        } else if (!NetworkUtil.isNetworkConnected()) {
            setStateWithCode(State.Paused, PauseCode.NoNetwork);
        } else if (isMobileNetworkBlocked()) {
            setStateWithCode(State.Paused, PauseCode.MobileNetwork);
        } else if (isLowBattery(backupTask)) {
            setStateWithCode(State.Paused, PauseCode.LowBattery);
        }
        persistState();
    }

    /**
     * Pauses an initialized, unfinished task while the backup switch is on.
     */
    private void pauseIfNoNetwork() {
        // Acts only when isPathBlocked is true and the state is loaded and not terminal; uploads
        // are stopped before the pause code is recorded.
        if (BackupUtils.isPathBlocked(backupType)) {
            CloudBackupTaskState state = stateInfo;
            if (state.isStopRequested() && !isTerminal(state)) {
                if (isRunningOrWaiting()) {
                    sendPauseEvent(false/* byUser */);
                }
                pauseTask();
            }
        }
    }

    /**
     * Resets the state info and asks the handler thread to clear data and quit.
     */
    private void resetTaskState() {
        // The phase is raised first so non-forced judges are skipped while the reset is in flight.
        setJudgeDelay(99999);
        // The loaded flag is read before reset because the branch below depends on it.
        boolean initialized = stateInfo.isStopRequested();
        synchronized (stateLock) {
            stateInfo.reset();
        }
        // A loaded task gets a handler created if missing so the reset reaches the store;
        // otherwise the reset goes only to an existing handler.
        if (initialized) {
            if (workHandler == null) {
                initThreadHandler();
            }
            BackupHandler handler = workHandler;
            if (handler != null) {
                // Every pending message and callback is dropped, so nothing queued earlier runs
                // after the reset.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(INNER_EVENT_RESET);
            }
        } else {
            BackupHandler handler = workHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(INNER_EVENT_RESET);
            }
        }
        // User bits are cleared and the notification for this type is cancelled.
        userActions = 0;
        BackupNotification.cancel(backupType);
    }

    /**
     * Marks the task as failed with the given fail item and pauses the upload session.
     */
    private void handleFailure(JSONObject failItem) {
        // A null fail item gives code 0 and an empty message.
        int failCode;
        String failMsg;
        if (failItem != null) {
            failCode = failItem.optInt("fail_code");
            failMsg = failItem.optString("fail_msg");
        } else {
            failMsg = "";
            failCode = 0;
        }
        CloudBackupTaskState state = stateInfo;
        state.setFailItem(failItem);
        // The fail item is stored in every case, but only a running or waiting task moves to Fail;
        // the session is paused regardless.
        if (isRunningOrWaiting()) {
            setState(State.Fail);
            refreshCountsFromDb(state);
            statistics.onTaskFail(state, failCode, failMsg);
            persistState();
            reportBackupState(state);
        }
        sendPauseEvent(false/* byUser */);
    }

    /**
     * Update upload success count after a file upload completes.
     *
     * @param status         record status (1 done / 3 duplicated)
     * @param speed          upload speed
     * @param record         the completed upload record
     * @param info           pre-fetched state info
     * @param lastUpdateTime update time of the state info read before the record was stored
     */
    private void updateSuccessCount(int status, long speed, FileUploadRecord record,
                                    CloudBackupTaskState info, long lastUpdateTime) {
        long totalSize = record.getTotalSize();
        // Example: a 2000-byte file with status 1 and an unchanged update time lowers the
        // remaining count by one and the remaining size by 2000; status 3 counts it as a duplicate
        // instead.
        long date = info.getLastUpdateTime();
        if (date != lastUpdateTime) {
            logger.debug("updateSuccessCount", "reason", "data_changed");
            refreshCountsFromDb(info);
        } else {
            if (status == 1) {
                info.decrementRemaining(totalSize);
            } else if (status == 3) {
                info.markDuplicate(totalSize);
            }
            statistics.onFileFinish(status, totalSize);
        }
        statistics.onFileSuccess(record, info);
        // Duplicates do not change the current path, speed info or total size.
        if (status != 3) {
            info.setCurrentPath(record.getMetaInfoItem("thumbnail"));
            info.setErrorInfo(speed, record.getMetaInfoItem("acc_range"));
            info.addTotalSize(totalSize);
        }
    }

    @WorkerThread
    private void refreshCountsFromDb(CloudBackupTaskState info) {
        // Example rows: status 0 count 5 size 50; status 1 count 3 cloud 1; status 2 count 2 size
        // 20; status 3 count 4; status 9 count 1 give total 14, remain 7, remainSize 70, spaceFull
        // 3, notBackup 2, duplicate 4, fail 1.
        long totalCount = 0;
        long remainCount = 0;
        long duplicateCount = 0;
        long spaceFullCount = 0;
        long failCount = 0;
        long notBackupCount = 0;
        long remainSize = 0;
        List<Map<String, Object>> countList =
                BackupRecordStore.getInstance().getCountsByCloudStatus(backupId, backupType);
        for (Map<String, Object> map : countList) {
            // Each row must carry Long values for these four keys; any other type fails the cast.
            String status = String.valueOf((long) map.get("backup_status"));
            long cloudStatus = (long) map.get("cloud_status");
            long count = (long) map.get("count");
            long size = (long) map.get("size");
            // Status 1 counts toward total only, and toward spaceFull when cloud_status is 1.
            if (TextUtils.equals(status, String.valueOf(1))) {
                totalCount = totalCount + count;
                if (cloudStatus == 1) {
                    spaceFullCount = spaceFullCount + count;
                }
                continue;
            }
            if (TextUtils.equals(status, String.valueOf(2))) {
                totalCount = totalCount + count;
                notBackupCount = notBackupCount + count;
            } else if (TextUtils.equals(status, String.valueOf(0))) {
                totalCount = totalCount + count;
            } else if (TextUtils.equals(status, String.valueOf(3))) {
                totalCount = totalCount + count;
                duplicateCount = duplicateCount + count;
                continue;
            } else {
                failCount = failCount + count;
                continue;
            }
            // Only statuses 0 and 2 reach here, so only they add to the remaining count and size.
            remainCount = remainCount + count;
            remainSize = remainSize + size;
        }
        info.updateCounters(totalCount, remainCount, notBackupCount, remainSize,
                duplicateCount, spaceFullCount, failCount);
        statistics.updateStats(remainCount, notBackupCount, remainSize);
    }

    /**
     * Starts at Default; unlike pauseByCondition it does not check the switch, and a null setting
     * skips the battery check.
     */
    private PauseCode currentPauseCode() {
        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        PauseCode pauseCode = PauseCode.Default;
        if (isPausedByUser(backupTask)) {
            pauseCode = PauseCode.ByUser;
        } else if (!hasScenePermission()) {
            pauseCode = PauseCode.NoScenePermission;
        } else if (!isInAppointTime()) {
            pauseCode = PauseCode.NotInTime;
        } else if (!NetworkUtil.isNetworkConnected()) {
            pauseCode = PauseCode.NoNetwork;
        } else if (isMobileNetworkBlocked()) {
            pauseCode = PauseCode.MobileNetwork;
        } else if (null != backupTask && isLowBattery(backupTask)) {
            pauseCode = PauseCode.LowBattery;
        }
        return pauseCode;
    }

    /**
     * Loads the state info from the database and derives the initial state.
     *
     * @param backupId   business backup identifier
     * @param backupType backup category type
     * @param info       state info object to populate
     */
    private void initStateInfo(String backupId, String backupType, CloudBackupTaskState info) {
        long beginTime = System.currentTimeMillis();
        BackupTaskPeriod statistics = this.statistics;
        // Statistics restore their timer before counts are read, and counts are read before the
        // state is chosen, because Finish depends on them.
        statistics.restoreFromTimer();
        refreshCountsFromDb(info);

        BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
        if (info.isFinished()) {
            logger.info("initStateInfo", "state", "finish");
            info.setState(State.Finish);
        } else {
            // Each pause reason below is checked in the same order as canAutoStart, and the first
            // match sets Paused with its code.
            clearPausedByUserIfNeeded(backupTask);
            if (null != backupTask && backupTask.isBackupDisabled(backupType)) {
                logger.info("initStateInfo", "state", "pause");
                info.setState(State.Paused);
            } else if (isPausedByUser(backupTask)) {
                info.setState(State.Paused);
                info.setPauseCode(PauseCode.ByUser);
                logger.info("initStateInfo", "state", "pause", "code", "ByUser");
            } else if (!hasScenePermission()) {
                info.setState(State.Paused);
                info.setPauseCode(PauseCode.NoScenePermission);
                logger.info("initStateInfo", "state", "pause", "code", "NoScenePermission");
            } else if (!isInAppointTime()) {
                info.setState(State.Paused);
                info.setPauseCode(PauseCode.NotInTime);
                logger.info("initStateInfo", "state", "pause", "code", "NotInTime");
            } else if (!NetworkUtil.isNetworkConnected()) {
                info.setState(State.Paused);
                info.setPauseCode(PauseCode.NoNetwork);
                logger.info("initStateInfo", "state", "pause", "code", "NoNetwork");
            } else if (isMobileNetworkBlocked()) {
                info.setState(State.Paused);
                info.setPauseCode(PauseCode.MobileNetwork);
                logger.info("initStateInfo", "state", "pause", "code", "MobileNetwork");
            } else if (isLowBattery(backupTask)) {
                info.setState(State.Paused);
                info.setPauseCode(PauseCode.LowBattery);
                logger.info("initStateInfo", "state", "pause", "code", "LowBattery");
            } else {
                logger.info("initStateInfo", "state", "waiting");
                info.setState(State.Waiting);
            }
            // NotInTime with nothing left and finish type 1 is shown as Finish instead of a pause.
            if (info.getPauseCode() == PauseCode.NotInTime
                    && info.getRemainCount() == 0 && statistics.getFinishType() == 1) {
                logger.info("initStateInfo", "state", "finish", "reason", "appoint_pause_invalid");
                info.setState(State.Finish);
            }
            State state = info.getState();
            // Only a paused start is reported through TaskSyncReporter, asynchronously, with its
            // pause code and reason.
            if (state == State.Paused) {
                int backupStatusCode = TaskSyncReporter.toBackupStatusCode(state);
                int pauseCode = info.getPauseCode().code();
                TaskSyncReporter.reportTaskSyncAsync(backupId, 0L, backupType, backupStatusCode,
                        TaskSyncReporter.getPauseReason(pauseCode), pauseCode);
            }
        }
        statistics.initTaskState(info);
        // requestStop comes last, so other threads on the fast path of getStateInfo never see a
        // half-filled state.
        info.requestStop();
        logger.info("initStateInfo", "cost", System.currentTimeMillis() - beginTime);
    }

    /**
     * Lazily initialize the background handler thread for this task.
     */
    private synchronized void initThreadHandler() {
        // Synchronized on this task, the same monitor destroyThread takes, so creation and
        // teardown cannot interleave.
        if (workHandler != null) {
            return;
        }
        long beginTime = System.currentTimeMillis();
        // One thread per task, named with the backup type.
        handlerThread = new HandlerThread("CDBackupHandler#" + backupType);
        handlerThread.start();
        workHandler = new BackupHandler(backupType, handlerThread.getLooper());
        logger.info("initThreadHandler", "cost", System.currentTimeMillis() - beginTime);
    }

    /**
     * Kicks off a full judge; initializes the state info and the handler thread first if needed.
     *
     * @param forceJudge whether to judge even if a judge is running or finished
     */
    @MainThread
    public void runFullJudge(boolean forceJudge) {
        logger.info("checkFullJudge", "force", forceJudge);
        // With the guard true, a loaded task closes its statistics and resets; an unloaded one
        // just returns.
        if (BackupUtils.isPathAllowed(backupType)) {
            logger.info("checkFullJudge", "reason", "switch_off");
            if (stateInfo.isStopRequested()) {
                statistics.onSwitchOff(stateInfo);
                resetTaskState();
            }
            return;
        }
        // A task reset by logout or a backup id change never judges again.
        if (destroyed) {
            logger.info("checkFullJudge", "reason", "destroyed");
            return;
        }

        FullJudgeScheduler judger = this.judger;
        // Without force, a positive judger phase means judging is running or done, or the phase
        // was raised to 99999 by a pause.
        if (!forceJudge && judger.getPhase() > 0) {
            logger.info("checkFullJudge", "reason", "judging_or_finished");
            return;
        }
        CloudBackupTaskState info = stateInfo;
        // The state is loaded off this thread by fullJudgeAfterInit, which then posts runFullJudge
        // again.
        if (!info.isStopRequested()) {
            logger.info("checkFullJudge", "reason", "state_not_init");
            ThreadManager.execute(() -> {
                fullJudgeAfterInit(this, forceJudge);
            });
            return;
        }
        CloudBackupTaskState state = getStateInfo();
        if (!canAutoStart(backupType)) {
            PauseCode pauseCode = currentPauseCode();
            State oldState = state.getState();
            // If starting is not allowed: a running or waiting task is paused; NotInTime with
            // nothing left and finish type 1 becomes Finish; a paused task, or any task on a
            // forced judge, gets its pause code refreshed.
            if (isRunningOrWaiting()) {
                sendPauseEvent(false/* byUser */);
                pauseTask();
            } else if (pauseCode == PauseCode.NotInTime &&
                    state.getRemainCount() == 0 &&
                    statistics.getFinishType() == 1) {
                setStateWithCode(State.Finish, PauseCode.Default);
                persistState();
            } else if (oldState == State.Paused || forceJudge) {
                pauseTask();
            }
            return;
        }
        // The handler thread is created off this thread by initAndJudge, which then posts
        // runFullJudge again.
        if (workHandler == null) {
            ThreadManager.execute(() -> {
                initAndJudge(this, forceJudge);
            });
            return;
        }
        // A paused task that may start goes back to Waiting with Default before the judge is
        // queued.
        if (state.getState() == State.Paused) {
            if (!forceJudge && judger.getPhase() > 0) {
                logger.info("checkFullJudge", "reason", "paused");
                return;
            }
            setStateWithCode(State.Waiting, PauseCode.Default);
            persistState();
        }
        if (!forceJudge && judger.getPhase() > 0) {
            logger.info("checkFullJudge", "reason", "judging_or_finished");
        } else {
            if (workHandler == null) {
                initThreadHandler();
            }
            BackupHandler handler = workHandler;
            if (handler != null) {
                handler.removeMessages(EVENT_FULL_JUDGE);
                if (forceJudge) {
                    // Force travels in the message as a FullJudgeEvent; a plain message means no
                    // force.
                    handler.sendMessage(handler.obtainMessage(EVENT_FULL_JUDGE, new FullJudgeEvent(true)));
                } else {
                    handler.sendEmptyMessage(EVENT_FULL_JUDGE);
                }
            }
        }
    }

    /**
     * Builds the task state JSON object.
     */
    public JSONObject buildBackupStateJson() {
        CloudBackupTaskState info = getStateInfo();
        BackupTaskPeriod timer = statistics;
        AppointTimer appointTimer = this.appointSchedule;
        UploadSessionManager uploader = this.uploader;
        JSONObject state = new JSONObject();
        try {
            state.put("backup_id", backupId);
            state.put("backup_type", backupType);
            state.put("remain_count", info.getRemainCount());
            long remainSize = info.getRemainSize();
            // Progress bytes are taken off the remaining size and the result is floored at zero,
            // as in buildSnapshot.
            remainSize = remainSize - uploader.getProgress();
            if (remainSize < 0) {
                remainSize = 0;
            }
            state.put("remain_size", remainSize);
            state.put("total_count", info.getTotalCount());
            state.put("thumbnail", info.getCurrentPath());
            // These keys read the error-info pair, which onTaskUpload and updateSuccessCount fill
            // with speed and acc_range.
            state.put("speed", info.getErrorCode());
            state.put("acc_range", info.getErrorMessage());
            state.put("state", info.getState().code());
            state.put("pause_code", info.getPauseCode().code());
            state.put("total_size", info.getTotalSize());

            long lastFinishTime = timer.getLastFinishTime();
            // A last finish time of zero or less is sent as an empty string.
            state.put("backup_finish_time", lastFinishTime > 0? String.valueOf(lastFinishTime) :"");
            // The period success count is added only when everything is done, and the fail item
            // only while in Fail.
            if (info.isAllDone()) {
                state.put("task_period_success_count", timer.getTimerFinishCount());
            }
            if (info.getState() == State.Fail && info.getFailItem() != null) {
                state.put("fail_item", info.getFailItem());
            }

            state.put("backup_begin_time", timer.getTaskCostTime());
            state.put("at_appoint_time", appointTimer.isEnabled() && appointTimer.isInAppointTime());
            state.put("appoint_status", appointTimer.isEnabled());
            state.put("appoint_start_time", appointTimer.getStartTime());
            state.put("appoint_end_time", appointTimer.getEndTime());

            state.put("task_total_count", timer.getTotalCount());
            state.put("task_total_size", timer.getTotalSize());
            state.put("task_finish_count", timer.getFinishCount());
            state.put("task_finish_size", timer.getFinishSize());
            state.put("task_appoint_finish_count", timer.getAppointFinishCount());
            state.put("task_duplicate_count", timer.getDuplicateCount());
            state.put("task_finish_type", timer.getFinishType());
            state.put("task_last_appoint_valid", timer.isInHasFileTaskPeriod());

            UploadingFileSnapshot bigFile = UploadSpeedTracker.INSTANCE
                    .pickNextRecord(uploader.getSessionKey(), 1073741824L);
            // The big-file entry is added only when the speed tracker returns a record.
            if (bigFile != null) {
                JSONObject bigFileJson = new JSONObject();
                bigFileJson.put("record_id", bigFile.getRecordId());
                bigFileJson.put("file_size", bigFile.getFileSize());
                bigFileJson.put("uploaded_size", bigFile.getUploadedSize());
                state.put("big_uploading_file", bigFileJson);
            }
        } catch (JSONException ex) {
            logger.error("buildBackupState", ex.toString());
        }
        return state;
    }

    // ===============================================================
    // Internal: helpers
    // ===============================================================

    private void setJudgeDelay(int delay) {
        // Sets the judger's phase. Positive values make runFullJudge skip non-forced judges; the
        // handler writes -1 after a judge throws.
        judger.setPhase(delay);
    }

    private void setPausedByUser(BackupTask backupTask, boolean pause) {
        // Inside an active window a pause is stored as a timestamp, so it can lapse with the
        // window; outside it sets the plain flag. Resuming clears both.
        if (pause) {
            AppointTimer timer = appointSchedule;
            if (timer.isEnabled() && timer.isInAppointTime()) {
                backupTask.setAppointPauseTime(backupType, System.currentTimeMillis());
            } else {
                backupTask.setPausedByUser(backupType, true);
            }
        } else {
            backupTask.setPausedByUser(backupType, false);
            backupTask.setAppointPauseTime(backupType, 0L);
        }
    }

    /** @return {@code true} if uploads are paused by user action */
    private boolean isPausedByUser(BackupTask backupTask) {
        // Mirrors setPausedByUser: inside an active window only a stamped time counts; otherwise
        // the plain flag.
        if (backupTask == null) {
            return false;
        }
        AppointTimer timer = appointSchedule;
        if (timer.isEnabled() && timer.isInAppointTime()) {
            long pauseTime = backupTask.getAppointPauseTime(backupType);
            return pauseTime > 0;
        } else {
            return backupTask.isPausedByUser(backupType);
        }
    }

    private boolean hasScenePermission() {
        // Media types always need the CLOUD_DRIVE storage permission; other types pass when
        // SafImportHelper reports authorization and fall back to the same permission otherwise.
        switch (backupType) {
            case "AUDIO":
            case "IMAGE":
            case "VIDEO":
                return PermissionsUtil.hasPermission(StorageScene.CLOUD_DRIVE);
            default: {
                if (SafImportHelper.isAuthorized()) {
                    return true;
                }
            }
            return PermissionsUtil.hasPermission(StorageScene.CLOUD_DRIVE);
        }
    }

    /** @return {@code true} when only Wi-Fi is allowed and the device is not on Wi-Fi */
    private boolean isMobileNetworkBlocked() {
        // Example: wifiOnly true on mobile data gives true; with the UNMETERED bit set the same
        // case gives false.
        return !hasUserAction(USER_ACTION_START_UNMETERED)
                && wifiOnly
                && !NetworkUtil.isWifi();
    }

    /** Notify the current backup state. */
    private void persistState() {
        // Builds the full state JSON and broadcasts it.
        BackupUtils.notifyBackupTaskState(buildBackupStateJson());
    }

    /** @return {@code true} if the state info is initialized and the task is running or waiting */
    private boolean isRunningOrWaiting() {
        // An unloaded state counts as neither running nor waiting.
        CloudBackupTaskState state = stateInfo;
        return state.isStopRequested()
                && (state.getState() == State.Running || state.getState() == State.Waiting);
    }

    /** @return {@code true} if the task has finished, partly finished or failed */
    private boolean isTerminal(CloudBackupTaskState state) {
        return state.getState() == State.Finish
                || state.getState() == State.PartFinish
                || state.getState() == State.Fail;
    }

    /**
     * Loads the state info, then posts a new full judge.
     *
     * @param forceJudge {@code true} to force full re-judge
     */
    public static void fullJudgeAfterInit(CloudBackupTask task, boolean forceJudge) {
        // getStateInfo does the store load here, off the caller's thread; the posted runFullJudge
        // then finds the state loaded and goes on.
        task.logger.info("checkFullJudge", "reason", "execute_init", "force", forceJudge);
        task.getStateInfo();
        ThreadManager.post(2,
                () -> {
            task.logger.info("checkFullJudge", "reason", "post_recheck", "force", forceJudge);
            task.runFullJudge(forceJudge);
        });
    }

    /**
     * Initializes the background thread, then posts a new full judge.
     *
     * @param forceJudge {@code true} to force full re-judge
     */
    public static void initAndJudge(CloudBackupTask task, boolean forceJudge) {
        // initThreadHandler is a no-op if a handler already exists; runFullJudge is then posted
        // again.
        task.initThreadHandler();
        ThreadManager.post(2, () -> {
            task.runFullJudge(forceJudge);
        });
    }

    /**
     * Builds the fail item describing a failed upload.
     *
     * @param recordId backup record id
     * @param record   upload record
     * @param rpcResult error code
     * @param err      error message
     * @return failure info JSON object
     */
    private JSONObject buildFailItem(String recordId, FileUploadRecord record,
                                     int rpcResult, String err) {
        JSONObject failItem = new JSONObject();
        try {
            failItem.put("backup_record_id", recordId);
            failItem.put("file_path", record.getFilePath());
            failItem.put("fail_code", rpcResult);
            failItem.put("fail_msg", err);
            // Also carries the suggest_member_type meta item taken from the failed record.
            failItem.put("suggest_member_type",
                    record.getMetaInfoItem("suggest_member_type"));
        } catch (JSONException ex) {
            logger.error("buildFailItem", ex.toString());
        }
        return failItem;
    }

    /**
     * Build a success item JSON containing the newly uploaded file info,
     * for broadcasting to the UI layer.
     *
     * @param record the successful upload record
     * @return success item JSON object
     */
    private JSONObject buildSuccessItem(FileUploadRecord record) {
        JSONObject item = new JSONObject();
        try {
            // Both local time fields come from the file's lastModified, which is 0 if the file no
            // longer exists; missing meta items become empty strings through optString.
            File localFile = new File(record.getFilePath());
            item.put("fid", record.getMetaInfo().
                    optString("fid"));
            item.put("file_name", localFile.getName());
            item.put("pdir_fid", record.getMetaInfo().
                    optString("pdir_fid"));
            item.put("size", record.getTotalSize());
            item.put("l_created_at", localFile.lastModified());
            item.put("l_updated_at", localFile.lastModified());
            item.put(
                    "l_shot_at",
                    record.getMetaInfo().optString("l_shot_at"));
            item.put(
                    "thumbnail",
                    record.getMetaInfo().optString("thumbnail"));
            item.put("created_at", record.getCreateTime());
            item.put("updated_at", record.getFinishTime());
            item.put("file_type", "1");
            item.put("file_path", record.getFilePath());
            item.put("sha1", record.getSHA1());
        } catch (JSONException ex) {
            logger.error("buildSuccessItem", ex.toString());
        }
        return item;
    }

    private void setState(State newState) {
        // Any state set through this helper gets the Default pause code.
        setStateWithCode(newState, PauseCode.Default);
    }

    private void setStateWithCode(State newState, PauseCode pauseCode) {
        logger.info("setState", "state", newState, "pauseCode", pauseCode);
        // getStateInfo loads the state first if needed, so setting a state can cause a store read.
        CloudBackupTaskState state = getStateInfo();
        State oldState = state.getState();
        state.setState(newState);
        state.setPauseCode(pauseCode);
        // Entering Running from another state drops the previous fail item; staying in Running
        // keeps it.
        if (newState == State.Running && oldState != newState) {
            state.setFailItem(null);
        }
        statistics.onStateChanged(state);
        // The perf event is reported only inside an active appointment window, with both window
        // ends joined by ';'.
        if (appointSchedule.isEnabled() &&
                appointSchedule.isInAppointTime()) {
            String appointTime = appointSchedule.getStartTime() +
                    ";" + appointSchedule.getEndTime();
            boolean isForeground = RuntimeSettings.sIsForeground;
            HashMap<String, String> props = new HashMap<>();
            props.put("ev_ac", "clouddrive_backup_perf");
            props.put("state", String.valueOf(newState.code()));
            props.put("pause_code", String.valueOf(pauseCode.code()));
            props.put("background", !isForeground ? "1" : "0");
            props.put("backup_type", backupType);
            props.put("backup_id", backupId);
            props.put("appoint_time", appointTime);
            CloudDriveStats.reportEntryEvent("backup_appoint_time", null, props);
        }
        // Every pause raises the judger phase, so queued non-forced judges are skipped until a
        // forced one.
        if (newState == State.Paused) {
            setJudgeDelay(99999);
        }
    }

    // ===============================================================
    // Accessors used by the handler
    // ===============================================================

    static String backupIdOf(CloudBackupTask task) {
        // Static helpers that give BackupHandler reach into private members of its task; they add
        // no checks of their own.
        return task.backupId;
    }

    static FullJudgeScheduler judgerOf(CloudBackupTask task) {
        return task.judger;
    }

    static BackupLogger.TaggedLogger loggerOf(CloudBackupTask task) {
        return task.logger;
    }

    static CloudBackupTaskState stateInfoOf(CloudBackupTask task) {
        return task.stateInfo;
    }

    static BackupTaskPeriod statisticsOf(CloudBackupTask task) {
        return task.statistics;
    }

    static UploadSessionManager uploaderOf(CloudBackupTask task) {
        return task.uploader;
    }

    static void destroyThread(CloudBackupTask task) {
        // Synchronized on the task like initThreadHandler. Clearing both fields lets the next
        // caller build a fresh thread.
        synchronized (task) {
            task.logger.info("destroyThread");
            HandlerThread handlerThread = task.handlerThread;
            if (null != handlerThread) {
                handlerThread.quit();
            }
            task.handlerThread = null;
            task.workHandler = null;
        }
    }

    static void refreshCounts(CloudBackupTask task, CloudBackupTaskState info) {
        task.refreshCountsFromDb(info);
    }

    static boolean isRunning(CloudBackupTask task) {
        return task.isRunningOrWaiting();
    }

    static boolean isFileUploadDone(CloudBackupTask task) {
        return task.stateInfo.isFinished();
    }

    static void failTask(CloudBackupTask task, int failCode, String failMsg) {
        // The fail item is cleared first, so a judge failure reports with no item; counters are
        // reloaded after the pause is sent so the report and statistics use store values.
        CloudBackupTaskState state = task.stateInfo;
        state.setFailItem(null);
        task.setStateWithCode(State.Fail, PauseCode.Default);
        task.persistState();
        task.sendPauseEvent(false/* byUser */);
        task.refreshCountsFromDb(state);
        task.statistics.onTaskFail(state, failCode, failMsg);
        task.reportBackupState(state);
    }

    static void runCheckFinish(CloudBackupTask task) {
        task.checkFinish();
    }

    static void setJudgeCount(CloudBackupTask task, int phase) {
        task.setJudgeDelay(phase);
    }

    static void startUpload(CloudBackupTask task) {
        task.startUploadSession();
    }

    static void broadcastState(CloudBackupTask task, CloudBackupTaskState state) {
        task.reportBackupState(state);
    }

    static void setStateAndPersist(CloudBackupTask task, State state) {
        task.setStateWithCode(state, PauseCode.Default);
        task.persistState();
    }

    /**
     * Check whether the file list is finished and trigger task finish logic if so.
     */
    @WorkerThread
    private void checkFinish() {
        // Does nothing for an unloaded state.
        CloudBackupTaskState state = stateInfo;
        if (!state.isStopRequested()) {
            return;
        }
        FullJudgeScheduler judgeSchedule = judger;
        BackupLogger.TaggedLogger logger = this.logger;
        BackupTaskPeriod statistics = this.statistics;
        boolean judgeFinished = judgeSchedule.isJudgeFinished();
        // Finishes when judging is done with no failures and no unfinished files, or when
        // statistics report the appointment period valid; otherwise it retries.
        if ((judgeFinished && state.getFailCount() <= 0 && !statistics.hasUnfinishedFiles())
                || statistics.isAppointValid()) {
            // All done gives Finish, clears data on the handler and, except for FILE_DIR, passes
            // the state to the message center if a task id existed.
            if (state.isAllDone()) {
                boolean isHasTaskId = statistics.hasTaskId();
                setState(State.Finish);
                setJudgeDelay(99999);
                BackupHandler handler = workHandler;
                if (null != handler) {
                    handler.removeMessages(EVENT_FULL_JUDGE);
                    handler.removeMessages(EVENT_RESUME_SESSION);
                    handler.removeMessages(EVENT_PAUSE_SESSION);
                    handler.sendEmptyMessage(INNER_EVENT_CLEAR);
                }
                statistics.onTaskFinish(state);
                JSONObject taskJson = buildBackupStateJson();
                BackupUtils.notifyBackupTaskState(taskJson);

                if (isHasTaskId && !"FILE_DIR".equals(backupType)) {
                    CloudDriveMessageCenter.getInstance().onBackupFinished(taskJson.toString());
                }
                reportBackupState(state);
            } else if (state.getFailItem() != null) {
                handleFailure(state.getFailItem());
            } else {
                // Otherwise the task ends as PartFinish, uploads are paused and the failed paths
                // are logged.
                setState(State.PartFinish);
                sendPauseEvent(false/* byUser */);

                refreshCountsFromDb(state);
                statistics.onPartFinish(state);
                persistState();
                reportBackupState(state);
                logger.info("onBackupTaskPartFinish", "failCount", failedFiles.size(),
                        "files", failedFiles);
            }
            // Speed info and the failed list are cleared on any of the three endings.
            state.setErrorInfo(0L, "");
            failedFiles.clear();
            return;
        }
        logger.info("onBackupTaskFinish", "reason", "retry");
        // The retry sets the appointment-valid flag that the finish condition above reads, then
        // forces a full judge again.
        statistics.setAppointValid(true);
        restart();
    }

    /**
     * Determines whether the specified upload error should be skipped.
     *
     * @param filePath    local file path
     * @param rpcResult   error code
     * @param err         error message
     * @return {@code true} if this error should be skipped
     */
    private boolean shouldSkipError(String filePath, int rpcResult, String err) {
        // Folders: skip all errors
        if (TextUtils.equals(backupType, "FILE_DIR")) {
            // Every error for FILE_DIR is skipped.
            return true;
        }
        // Error codes and ranges configured remotely
        try {
            // The config value is a comma list of codes or inclusive ranges: with '100,200-299',
            // code 250 matches the second entry. A bad entry throws and ends the search, falling
            // back to the rule at the end.
            String codeStr = CMSService.getInstance().getParamConfig(
                    "cloud_alvania_backup_skip_err_code", "");
            if (!TextUtils.isEmpty(codeStr)) {
                String[] arr = codeStr.split(",");
                for (String range : arr) {
                    String[] rangeArr = range.split("-");
                    if (rangeArr.length == 1) {
                        int errCode = Integer.parseInt(rangeArr[0]);
                        if (rpcResult == errCode) {
                            return true;
                        }
                    } else if (rangeArr.length == 2) {
                        int startCode = Integer.parseInt(rangeArr[0]);
                        int endCode = Integer.parseInt(rangeArr[1]);
                        if (rpcResult >= startCode && rpcResult <= endCode) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Non-media paths skip every error; media paths skip only 90024. Example: media path with
        // 500 gives false, with 90024 gives true.
        return !(CloudDriveNames.isMediaFile(filePath) && rpcResult != 90024);
    }

    // ===============================================================
    // Inner classes
    // ===============================================================

    /**
     * Internal inner class: handles all message events for this task.
     */
    private class BackupHandler extends BaseTaskHandler {
        private final String backupType;

        public BackupHandler(String taggedName, Looper looper) {
            super(taggedName, looper);
            // CloudBackupTask passes its backupType as the name, so the tag doubles as the type
            // used in store calls.
            this.backupType = taggedName;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message runs on this task's HandlerThread, one at a time in queue order.
            int event = msg.what;
            String backupType = this.backupType;
            if (event == EVENT_FULL_JUDGE) {
                boolean forceJudge = false;
                // A message without a FullJudgeEvent counts as a non-forced judge.
                if (msg.obj instanceof FullJudgeEvent) {
                    forceJudge = ((FullJudgeEvent) msg.obj).forceJudge;
                }
                loggerOf(CloudBackupTask.this).info("handleMessage", "event", "EVENT_FULL_JUDGE");
                try {
                    if (BackupUtils.isPathAllowed(backupType)) {
                        loggerOf(CloudBackupTask.this).info("fullJudge", "reason", "switch_off");
                        return;
                    }
                    // A task paused after this judge was queued does not judge.
                    State state = getStateInfo().getState();
                    if (state == State.Paused) {
                        return;
                    }
                    if (!isRunning(CloudBackupTask.this)) {
                        setStateAndPersist(CloudBackupTask.this, State.Waiting);
                    }
                    // The judged flag is false while the judger runs and set true only after
                    // counts are reloaded.
                    stateInfoOf(CloudBackupTask.this).setJudged(false);
                    judgerOf(CloudBackupTask.this).judge(forceJudge);

                    // Only a task still running, with no newer judge queued, goes on: counts are
                    // reloaded, then it finishes or starts the upload session.
                    if (isRunning(CloudBackupTask.this) && !hasMessages(EVENT_FULL_JUDGE)) {
                        CloudBackupTaskState info = getStateInfo();
                        refreshCounts(CloudBackupTask.this, info);
                        info.setJudged(true);
                        if (isFileUploadDone(CloudBackupTask.this)) {
                            runCheckFinish(CloudBackupTask.this);
                        } else {
                            if (info.getState() != State.Paused) {
                                startUpload(CloudBackupTask.this);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any throwable sets phase -1 and, for a running task, fails it with code
                    // -10000.
                    setJudgeCount(CloudBackupTask.this, -1);
                    if (isRunning(CloudBackupTask.this)) {
                        failTask(CloudBackupTask.this, -10000, "");
                    }
                    loggerOf(CloudBackupTask.this).error("judge_fail", e.toString());
                }
                // Report the state once the judge has counted files
                if (stateInfoOf(CloudBackupTask.this).isStopRequested() &&
                        stateInfoOf(CloudBackupTask.this).getTotalCount() > 0) {
                    statisticsOf(CloudBackupTask.this).onStateUpdate(
                            stateInfoOf(CloudBackupTask.this));
                    broadcastState(CloudBackupTask.this, stateInfoOf(CloudBackupTask.this));
                }
            } else if (event == EVENT_CHANGE_JUDGE) {
                loggerOf(CloudBackupTask.this).info("handleMessage", "event", "EVENT_CHANGE_JUDGE");
                if (BackupUtils.isPathAllowed(backupType)) {
                    loggerOf(CloudBackupTask.this).info("changeJudge", "reason", "switch_off");
                    return;
                }
                // A change judge runs with force, and only for a running or waiting task.
                if (isRunning(CloudBackupTask.this)) {
                    judgerOf(CloudBackupTask.this).judge(true);
                }
            } else if (event == EVENT_RESUME_SESSION) {
                loggerOf(CloudBackupTask.this).info("handleMessage", "event", "EVENT_RESUME_SESSION");
                // Resume and pause reach the uploader only when BackupUtils.hasActiveTask() is
                // true and the state is loaded; resume also needs the task running or waiting.
                if (BackupUtils.hasActiveTask()) {
                    try {
                        CloudBackupTaskState state = stateInfo;
                        if (state.isStopRequested()) {
                            loggerOf(CloudBackupTask.this).info("resumeSession", "state", getStateInfo().getStateCode());
                            if (isRunning(CloudBackupTask.this)) {
                                uploaderOf(CloudBackupTask.this).resumeUploadTask(false /* forceCheckNetwork */);
                            }
                        }
                    } catch (Exception ex) {
                        loggerOf(CloudBackupTask.this).error("resumeSession", ex.toString());
                    }
                }
            } else if (event == EVENT_PAUSE_SESSION) {
                loggerOf(CloudBackupTask.this).info("handleMessage", "event", "EVENT_PAUSE_SESSION");
                if (BackupUtils.hasActiveTask()) {
                    try {
                        CloudBackupTaskState state = stateInfo;
                        if (state.isStopRequested()) {
                            loggerOf(CloudBackupTask.this).info("pauseSession", "state", getStateInfo().getStateCode());
                            uploaderOf(CloudBackupTask.this).pauseUploadTask();
                        }
                    } catch (Exception ex) {
                        loggerOf(CloudBackupTask.this).error("pauseSession", ex.toString());
                    }
                }
            } else if (event == INNER_EVENT_RESET) {
                loggerOf(CloudBackupTask.this).info("handleMessage", "event", "INNER_EVENT_RESET");
                // Reset order: judger, statistics exit, data wipe, then the thread quits itself
                // via destroyThread.
                judgerOf(CloudBackupTask.this).reset();
                statisticsOf(CloudBackupTask.this).onExit();
                clearData(true);
                destroyThread(CloudBackupTask.this);
            } else if (event == INNER_EVENT_CLEAR) {
                loggerOf(CloudBackupTask.this).info("handleMessage", "event", "INNER_EVENT_CLEAR");
                // Clears finished data but keeps the thread running.
                clearData(false);
            } else if (event == EVENT_SETTING_CHANGED) {
                loggerOf(CloudBackupTask.this).info("handleMessage", "event", "EVENT_SETTING_CHANGED");
                judgerOf(CloudBackupTask.this).onSettingChanged();
            } else if (event == EVENT_CLEAR_TASKS) {
                loggerOf(CloudBackupTask.this).info("handleMessage", "event", "EVENT_CLEAR_TASKS");
                try {
                    // Tasks are dropped before unfinished records are deleted; an error is only
                    // logged.
                    uploaderOf(CloudBackupTask.this).clearTasks();
                    BackupRecordStore.getInstance().deleteUnFinishedRecords(backupIdOf(CloudBackupTask.this), backupType);
                } catch (Exception ex) {
                    loggerOf(CloudBackupTask.this).error("clearTasks", ex.toString());
                }
            }
        }

        private void clearData(boolean reset) {
            String backupType = this.backupType;
            try {
                // A reset deletes unfinished records and clears cloud status across all
                // directories, passed as empty strings.
                if (reset) {
                    BackupRecordStore.getInstance().deleteUnFinishedRecords(backupIdOf(CloudBackupTask.this), backupType);
                    BackupRecordStore.getInstance().clearCloudStatusByDir(
                            backupIdOf(CloudBackupTask.this), backupType, "", "");
                } else if ("IMAGE".equals(backupType)
                        || "VIDEO".equals(backupType)) {
                    // IMAGE and VIDEO keep their finished records when the setting asks for it,
                    // deleting only statuses 0 and 2; otherwise unfinished records go.
                    BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
                    if (BackupUtils.isTaskValid(backupTask) &&
                            backupTask.isKeepFinishedRecords(backupType)) {
                        BackupRecordStore.getInstance().deleteRecordsWithStatus(
                                backupIdOf(CloudBackupTask.this), backupType, new String[]{
                                        String.valueOf(0),
                                        String.valueOf(2),
                                });
                    } else {
                        BackupRecordStore.getInstance().deleteUnFinishedRecords(
                                backupIdOf(CloudBackupTask.this), backupType);
                    }
                } else {
                    BackupRecordStore.getInstance().deleteUnFinishedRecords(
                            backupIdOf(CloudBackupTask.this), backupType);
                }
                // Uploader tasks are cleared, then hub tasks owned by this uploader are removed.
                uploaderOf(CloudBackupTask.this).clearTasks();
                UploadSessionManager uploader = uploaderOf(CloudBackupTask.this);
                UploadTaskHub.getInstance().removeTasks(
                        task -> UploadSessionManager.ownsTask(uploader, task));
                // VIDEO also deletes the .compress folder under the download root's CloudDrive
                // directory.
                if ("VIDEO".equals(backupType)) {
                    String compressPath = StringUtil.concat(PathConfig.getDownloadRootPath(),
                            File.separator,
                            "CloudDrive",
                            File.separator,
                            ".compress");
                    FileCleaner.delete(new File(compressPath));
                }
            } catch (Exception ex) {
                loggerOf(CloudBackupTask.this)
                        .error("clearInner", ex.toString(), "reset", reset);
            }
        }
    }

    /**
     * Full judge event payload.
     */
    static class FullJudgeEvent {
        /**
         * Read by the handler as the force flag for judger.judge.
         */
        boolean forceJudge;

        FullJudgeEvent(boolean forceJudge) {
            this.forceJudge = forceJudge;
        }
    }
}
