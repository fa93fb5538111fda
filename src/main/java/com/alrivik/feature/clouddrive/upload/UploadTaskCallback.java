/*
 * Receives the event callbacks of one upload session, identified by uploadKey, and fans them out
 * to the rest of the app. Most record events first inform CloudDriveUploadManager and then add,
 * update or drop the record's entry in UploadSpeedTracker. Each record is converted with
 * FileUploadRecordHelper.toJsonObject and the JSON goes to notifyStatusChanged, which broadcasts
 * it to Flutter, NotificationCenter, the global JS event, ResultCallbackManager and the message
 * center. reportSpeed sends the session's total speed, throttled to once per second while uploads
 * run. Finished records with a group id also end tracing spans and report stats; on success they
 * additionally save a TorneVoRecord and send transfer requests.
 */
package com.alrivik.feature.clouddrive.upload;

import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.efs.tracing.SpanStatus;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadLog;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveRequest;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.message.CloudDriveMessageCenter;
import com.alrivik.feature.clouddrive.message.MessageUploadModes;
import com.alrivik.feature.clouddrive.tornevo.TorneVoTraceManager;
import com.alrivik.feature.clouddrive.tornevo.db.TorneVoDBHelper;
import com.alrivik.feature.clouddrive.tornevo.model.TorneVoRecord;
import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.notification.UploadNotifier;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import filetype.FileTypeResolver;
import messaging.MessageDispatcher;
import messaging.NotificationCenter;
import app.common2.PageHelper;
import app.camera.contract.StatEvent;
import app.clouddrive.upload.UploadSessionCallback;
import app.clouddrive.upload3.GeneratedImageFileCleaner;
import app.clouddrive.upload3.ProgressSyncCallback;
import app.clouddrive.upload3.SendDoneNotifyTask;
import app.clouddrive.upload3.SendStatusCallback;
import app.clouddrive.upload3.UploadPathCallback;

/**
 * 上传回调
 */
public class UploadTaskCallback extends UploadSessionCallback {
    /**
     * Key of this session in UploadSpeedTracker and in the logger tag; every tracker call here
     * uses it together with the record id.
     */
    private final String uploadKey;
    private final UploadLog.Logger eventLogger;
    /**
     * Uptime of the last dispatched speed report, shared by all callbacks of this instance;
     * reportSpeed both reads and updates it.
     */
    private long lastSpeedReportTime = -1;
    public static final int NO_STATE = 0;

    public UploadTaskCallback(String uploadKey) {
        this.uploadKey = uploadKey;
        eventLogger = UploadLog.getLogger("Callback", uploadKey);
    }

    @Override
    public void onRecordChanged(FileUploadRecord record) throws RemoteException {
        Object[] objArr = {"state", record.getState().toString()};
        eventLogger.logRecord(record, "onStart", objArr);
        // The record gets a tracker entry before its status is broadcast, and the throttled speed
        // report that follows includes it.
        UploadSpeedTracker.INSTANCE.ensureRecord(uploadKey, record.getRecordId());
        JSONObject jsonObject = FileUploadRecordHelper.toJsonObject(record);
        this.notifyStatusChanged(jsonObject);
        reportSpeed(true);
    }

    @Override
    public void onRecordStateChanged(FileUploadRecord record) throws RemoteException {
        CloudDriveUploadManager.getInstance().onUploadCancel(record);
        JSONObject jsonObject = FileUploadRecordHelper.toJsonObject(record);
        notifyStatusChanged(jsonObject);
        // Paused or suspended records leave the tracker, and an unthrottled speed report follows,
        // so the shown total drops at once instead of up to a second later.
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            UploadSpeedTracker.INSTANCE.removeRecord(uploadKey, record.getRecordId());
            reportSpeed(false);
        }
    }

    @Override
    public void onUploadAborted(FileUploadRecord record, int failCode, String msg) throws RemoteException {
        CloudDriveUploadManager.getInstance().onUploadError(record, failCode, msg);
        if (record != null && !TextUtils.isEmpty(record.getFilePath())) {
            String sessionId = record.getSessionId();
            String filePath = record.getFilePath();
            // Path and session are copied into locals so the cleanup handed to
            // ThreadManager.execute does not read the record later.
            ThreadManager.execute(() -> GeneratedImageFileCleaner.cleanupFile(filePath, sessionId));
        }
        UploadSpeedTracker.INSTANCE.removeRecord(uploadKey, record.getRecordId());
        final JSONObject resultObj = FileUploadRecordHelper.toJsonObject(record);
        // Only a DeleteFail record carries fail_code and fail_msg in the aborted payload; records
        // in other states are broadcast without them.
        if (record.getState() == FileUploadRecord.State.DeleteFail) {
            try {
                resultObj.put("fail_code", resolveFailCode(failCode));
                resultObj.put("fail_msg", msg);
            } catch (JSONException e) {
            }
        }
        notifyStatusChanged(resultObj);
    }

    /**
     * Keeps the four listed codes even when offline, replaces any other code with -10004 while the
     * network is down, and maps a non-positive code on a connected network to -10006. Example:
     * 90025 offline stays 90025, 500 offline becomes -10004, 0 online becomes -10006, and 500
     * online stays 500.
     */
    private int resolveFailCode(int failCode) {
        if (failCode == 90012 ||
                failCode == 90013 ||
                failCode == 90035 ||
                failCode == 90025) {
            return failCode;
        }
        if (!Network.isConnected()) {
            return -10004;
        }
        if (failCode <= 0) {
            // 未知失败
            return -10006;
        }
        return failCode;
    }

    @Override
    public void onUploadFailed(FileUploadRecord record, int failCode, String msg) throws RemoteException {
        CloudDriveUploadManager.getInstance().onUploadFinish(record, failCode, msg);
        UploadSpeedTracker.INSTANCE.removeRecord(uploadKey, record.getRecordId());
        // Unlike onUploadAborted, a failed record always carries fail_code and fail_msg, which
        // UploadStatusListener reads to choose its failure task.
        final JSONObject resultObj = FileUploadRecordHelper.toJsonObject(record);
        try {
            resultObj.put("fail_code", resolveFailCode(failCode));
            resultObj.put("fail_msg", msg);
        } catch (JSONException e) {
        }
        if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
            UploadNotifier.showFailure(record, resolveFailCode(failCode), msg);
        }
        notifyStatusChanged(resultObj);
        // Records that need their history removed get an UploadPathCallback with their id, which
        // runs once the upload service is connected.
        if (record.needRemoveHistory()) {
            String recordId = record.getRecordId();
            UploadServiceManager.InstanceHolder.get()
                    .runWhenConnected(new UploadPathCallback(recordId));
        }
        // Only grouped records get the tracing span, the group end and the news_upass_send stat
        // with send_result local_fail; the stat is sent even when tracing is off.
        if (!TextUtils.isEmpty(record.getGroupId())) {
            if (TorneVoTraceManager.getInstance().isEnabled()) {
                com.efs.tracing.p_2 tracer = TorneVoTraceManager.getInstance().getTracer();
                com.efs.tracing.l_2 spanBuilder = new com.efs.tracing.l_2("上传状态", tracer);
                spanBuilder.b("file_upload_result");
                spanBuilder.h(System.currentTimeMillis());
                spanBuilder.a("upload_result", Boolean.FALSE);
                spanBuilder.a("is_local", Boolean.TRUE);
                spanBuilder.a("fail_code", resolveFailCode(failCode));
                spanBuilder.a("fail_msg", msg);
                // The span is closed with error status and the resolved fail code as its message,
                // then the whole group is ended, which onUploadSuccess does not do.
                TorneVoTraceManager.TorneVoSpanConfig spanConfig =
                        new TorneVoTraceManager.TorneVoSpanConfig(spanBuilder);
                spanConfig.endTime = System.currentTimeMillis();
                spanConfig.statusCode = SpanStatus.SpanStatusCode.error;
                spanConfig.statusMessage = String.valueOf(resolveFailCode(failCode));
                TorneVoTraceManager.getInstance().endSpan(record, spanConfig);
                TorneVoTraceManager.getInstance().endGroup(record.getGroupId());
            }

            HashMap<String, String> arg3 = new HashMap<>();
            arg3.put("from_where", PageHelper.toAlrivikAndroidId(record.getFromWhere()));
            arg3.put("fid", record.getFid());
            arg3.put("file_path", record.getFilePath());
            arg3.put("fail_code", String.valueOf(resolveFailCode(failCode)));
            arg3.put("fail_msg", msg);
            arg3.put("send_result", "local_fail");
            StatEvent pageInfo = CloudDriveStats.buildPageInfo("news_upass_send", "0", "0");
            if (pageInfo != null) {
                CloudDriveStats.reportPageEntry(pageInfo, "unknown", arg3);
            }
        }
    }

    @Override
    public void onUploadSuccess(FileUploadRecord record) throws RemoteException {
        CloudDriveUploadManager.getInstance().onUploadPause(record);
        if (record != null && !TextUtils.isEmpty(record.getFilePath())) {
            String sessionId = record.getSessionId();
            String filePath = record.getFilePath();
            ThreadManager.execute(() -> GeneratedImageFileCleaner.cleanupFile(filePath, sessionId));
        }
        UploadSpeedTracker.INSTANCE.removeRecord(uploadKey, record.getRecordId());
        if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
            UploadNotifier.showCompleted(record);
        }
        notifyStatusChanged(FileUploadRecordHelper.toJsonObject(record));
        if (record.needRemoveHistory()) {
            String recordId = record.getRecordId();
            UploadServiceManager.InstanceHolder.get()
                    .runWhenConnected(new UploadPathCallback(recordId));
        }
        if (!TextUtils.isEmpty(record.getGroupId())) {
            if (TorneVoTraceManager.getInstance().isEnabled()) {
                com.efs.tracing.p_2 tracer = TorneVoTraceManager.getInstance().getTracer();
                com.efs.tracing.l_2 spanBuilder = new com.efs.tracing.l_2("上传状态", tracer);
                spanBuilder.b("file_upload_result");
                spanBuilder.h(System.currentTimeMillis());
                Boolean isTrue = Boolean.TRUE;
                spanBuilder.a("upload_result", isTrue);
                spanBuilder.a("is_local", isTrue);
                spanBuilder.a("fid", record.getFid());
                TorneVoTraceManager.TorneVoSpanConfig spanConfig =
                        new TorneVoTraceManager.TorneVoSpanConfig(spanBuilder);
                spanConfig.endTime = System.currentTimeMillis();
                spanConfig.statusCode = SpanStatus.SpanStatusCode.ok;
                spanConfig.statusMessage = String.valueOf(record.getState());
                TorneVoTraceManager.getInstance().endSpan(record, spanConfig);
            }
            // A grouped upload is stored locally as one TorneVoRecord built from the record's fid,
            // path, group id and size, together with the current account uid.
            ArrayList<TorneVoRecord> records = new ArrayList<>();
            String fileName = record.getMetaInfoItem("file_name");
            // Without a file_name meta item the name is the last path segment; for example,
            // /sdcard/DCIM/a.jpg gives a.jpg.
            if (TextUtils.isEmpty(fileName)) {
                File file = new File(record.getFilePath());
                fileName = file.getName();
            }
            int fileType = FileTypeResolver.resolve(new File(record.getFilePath())).value;
            JSONObject remote = new JSONObject();
            try {
                remote.put("from_where", record.getFromWhere());
            } catch (JSONException e) {
            }
            records.add(TorneVoRecord.create(
                    "",
                    AccountManager.getInstance().getUid(),
                    record.getFid(),
                    "",
                    false,
                    record.getFilePath(),
                    fileName,
                    2,
                    record.getGroupId(),
                    System.currentTimeMillis(),
                    record.getTotalSize(),
                    fileType,
                    0L,
                    remote,
                    null));
            TorneVoDBHelper.saveRecords(records, null);
            JSONObject transfer = new JSONObject();
            try {
                transfer.put("group_id", record.getGroupId());
                transfer.put("device_model", Build.MODEL);
                transfer.put("fromwhere", PageHelper.toAlrivikAndroidId(record.getFromWhere()));
                // A report with a non-empty source posts the fid to that source, with the report's
                // extra object and a ProgressSyncCallback.
                if (record.getReport() != null) {
                    String source = record.getReport().optString("source");
                    if (!TextUtils.isEmpty(source)) {
                        final JSONArray records2 = new JSONArray().put(record.getFid());
                        CloudDriveRequest.post(records2,
                                source,
                                record.getReport().optJSONObject("extra"),
                                new ProgressSyncCallback(record));
                    }
                }

                // The TRANSFER_FILE_TO_PC post follows whether or not a source exists, but both
                // posts sit inside the try, so a JSONException while filling transfer skips them.
                final JSONArray records1 = new JSONArray().put(record.getFid());
                CloudDriveRequest.post(records1,
                        "TRANSFER_FILE_TO_PC", transfer,
                        new SendStatusCallback(record));
            } catch (JSONException e) {
            }

            // SendDoneNotifyTask is posted once both requests have been issued.
            MutualThreadManager.postToThread(0, new SendDoneNotifyTask());

            // The success stat with send_result local_succeed is reported only when buildPageInfo
            // returns a non-null event.
            HashMap<String, String> pageInfo = new HashMap<>();
            pageInfo.put("from_where", PageHelper.toAlrivikAndroidId(record.getFromWhere()));
            pageInfo.put("fid", record.getFid());
            pageInfo.put("send_result", "local_succeed");
            StatEvent page = CloudDriveStats.buildPageInfo("news_upass_send", "0", "0");
            if (page != null) {
                CloudDriveStats.reportPageEntry(page, "unknown",
                        pageInfo);
            }
        }
    }

    @Override
    public void onUploadStarted(FileUploadRecord record) throws RemoteException {
        Object[] objArr = {"state", record.getState().toString()};
        this.eventLogger.logRecord(record, "onStartUpload", objArr);
        UploadSpeedTracker.INSTANCE.updateRecord(uploadKey, record.getRecordId(), record.getUploadedSize(), record.getTotalSize());
        final JSONObject resultObj = FileUploadRecordHelper.toJsonObject(record);
        notifyStatusChanged(resultObj);
    }

    @Override
    public void onRecordRemoved(FileUploadRecord record) throws RemoteException {
        CloudDriveUploadManager.getInstance().onUploadStart(record);
        UploadSpeedTracker.INSTANCE.removeRecord(uploadKey, record.getRecordId());
        final JSONObject value = FileUploadRecordHelper.toJsonObject(record);
        notifyStatusChanged(value);
        // Removed records also trigger history cleanup through UploadPathCallback when
        // needRemoveHistory is set.
        if (record.needRemoveHistory()) {
            String recordId = record.getRecordId();
            UploadServiceManager.InstanceHolder.get()
                    .runWhenConnected(new UploadPathCallback(recordId));
        }
    }

    @Override
    public void onSessionStateChanged(int status) throws RemoteException {
        CloudDriveUploadManager.getInstance().onUploadStatus(status);
        final JSONObject sessionStatusParams = new JSONObject();
        try {
            // Every session status reaches Flutter as {"session_state": status} before the pause
            // handling below.
            sessionStatusParams.put("session_state", status);
        } catch (JSONException e) {
        }
        FlutterViewManager.getInstance().dispatchEventSafely("onUploadSessionStatusChange",
                sessionStatusParams.toString());

        // PauseAll and Suspend clear all of this session's tracker entries and send an unthrottled
        // speed report; only PauseAll also tells UploadNotifier that everything was paused by the
        // user.
        if (status == FileUploadSession.SessionState.PauseAll.code()
                || status == FileUploadSession.SessionState.Suspend.code()) {
            UploadSpeedTracker.INSTANCE.removeSession(this.uploadKey);
            reportSpeed(false);
            if (status == FileUploadSession.SessionState.PauseAll.code()) {
                UploadNotifier.onAllPaused(Task.PauseCode.ByUser.code());
            }
        }
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, long total, long current) throws
            RemoteException {
        CloudDriveUploadManager.getInstance().onUploadProgress(record, total, current);

        // Example: an untracked record reported with total 100 and current 150 returns here
        // without a notification or speed report. With current 40, or for any tracked record,
        // processing continues.
        if (UploadSpeedTracker.INSTANCE.updateRecord(uploadKey, record.getRecordId(), total, current) == null &&
                total < current) {
            // 该记录不在速度统计中 且 未完成 不通知
            return;
        }

        if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
            UploadNotifier.updateProgress(record);
        }

        notifyStatusChanged(FileUploadRecordHelper.toJsonObject(record));
        reportSpeed(true);
    }

    /**
     * When isSessionActive is true the report is throttled: with the last report at 5000 ms, a
     * call at 5600 ms is dropped, and one at 6000 ms is sent and becomes the new reference. When
     * it is false the report is always sent and also resets the reference.
     */
    private void reportSpeed(boolean isSessionActive) {
        final long currentTimeMillis = SystemClock.uptimeMillis();
        // throttled reports are skipped within one second of the previous one
        if (isSessionActive && currentTimeMillis - lastSpeedReportTime < 1000L) {
            return;
        }
        lastSpeedReportTime = currentTimeMillis;
        long totalSpeed = UploadSpeedTracker.INSTANCE.getTotalSpeed(this.uploadKey);
        JSONObject obj = new JSONObject();
        try {
            obj.put("speed", totalSpeed);
            FlutterViewManager.getInstance().dispatchEventSafely("onUploadTaskSpeedChanged", obj.toString());
        } catch (Exception ignore) {
        }
    }

    /**
     * Single fan-out point for record JSON. It logs the payload and updates the per-record
     * notification. It then broadcasts to Flutter, NotificationCenter and the global JS event
     * before the remove_history cut-off, and to ResultCallbackManager and the message center after
     * it.
     */
    private void notifyStatusChanged(JSONObject json) {
        final String params = json.toString();
        Object[] objArr = {"json", params};
        this.eventLogger.log("notify", objArr);
        // Missing state or speed keys read as 0, so a payload in state 1 with no speed is held
        // back by the check below.
        int state = json.optInt("state");
        int speed = json.optInt("speed");
        // The notifier update comes before that check, so the notifier still sees state-1 updates
        // that no other listener receives.
        if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
            UploadNotifier.updateRecordState(json.optString("record_id"), state);
        }
        // state 1 without speed is not broadcast
        if (state == 1 &&
                speed <= 0) {
            return;
        }
        FlutterViewManager.getInstance().dispatchEventSafely("onUploadTaskStatusChanged", json.toString());
        NotificationCenter.getInstance().sendNotification(NotificationDef.N_CLOUD_DRIVE_UPLOAD_STATE_CHANGED, 0, 0, json);

        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("event_name", "clouddrive.onUploadStateChange");
        eventParams.put("event_params", json);
        MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, eventParams);
        // 该移除的时候不再进行后续状态消息的通知
        if (json.optBoolean("remove_history", false)) {
            return;
        }

        // This action string is the one UploadStatusListener.onResult accepts.
        ResultCallbackManager.SingletonHolder.get().dispatchResult("N_ON_UPLOAD_TASK_STATUS_CHANGED", json.toString());
        int mode = json.optInt("upload_mode");
        // upload_mode picks the handler: modes in MessageUploadModes.modes go to
        // handleMessageUploadState and all others go to handleUploadState. A missing upload_mode
        // reads as 0 and is looked up like any other mode.
        if (MessageUploadModes.modes.contains(mode)) {
            CloudDriveMessageCenter.getInstance().handleMessageUploadState(params);
        } else {
            CloudDriveMessageCenter.getInstance().handleUploadState(params);
        }
    }

}
