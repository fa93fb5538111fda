/*
 * Receives download events for one session from the download service and turns each record into
 * JSON for the Flutter UI, the cloud-drive message center, the backup notification tracker and
 * CloudDownloadManager. Per-record speeds live in SpeedRecordStore, keyed by this session id.
 * Progress updates feed them, while failure, deletion, pausing and success remove entries so the
 * reported total drops. Speed events from progress are throttled to one per second through
 * lastSpeedNotifyTime, with a separate throttle and byte accumulator for records that finish
 * without a speed entry. Deleted record ids are remembered so that late progress callbacks cannot
 * bring a removed record back.
 */
package com.alrivik.feature.clouddrive.download;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadCallback;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.folder.CDFolderDownloadTask;
import com.alrivik.feature.clouddrive.download.folder.FolderTaskRegistry;
import com.alrivik.feature.clouddrive.message.CloudDriveMessageCenter;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.notification.NotificationRecordTracker;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import file.download.repository.DownloadDatabaseHolder;
import messaging.MessageCenter;
import app.clouddownload2.DownloadRecordUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSessionCallback extends DownloadCallback.FileDownloadCallbackStub {

    private final DownloadLog.DownloadLogger logger;
    private final String sessionId;

    public DownloadSessionCallback(String sessionId) {
        this.sessionId = sessionId;
        this.logger = DownloadLog.createTaggedLogger("Callback", sessionId);
    }

    // Records removed from the session; later progress callbacks for them are ignored.
    private final Set<String> deletedRecordIds = new CopyOnWriteArraySet<>();
    /**
     * Uptime in ms of the last total-speed event, or -1 before the first. Written by every path
     * that calls notifyTotalSpeed.
     */
    private long lastSpeedNotifyTime = -1L;
    /**
     * Throttle timestamp for the speed events sent from onSuccess, kept apart from
     * lastSpeedNotifyTime.
     */
    private long lastCompleteSpeedNotifyTime = -1L;
    // Size of records completed without speed tracking since the last speed notification.
    private long completedSizeSinceNotify = 0L;

    /**
     * Pushes the failure code to the bound service, using the session id from CloudDriveHelper
     * rather than this callback's sessionId. getServiceBlocking may wait for the bind, so
     * onFailure runs this on a worker thread. A RemoteException is only logged, through the given
     * callback's logger.
     */
    public static void reportFailCode(DownloadSessionCallback callback, FileDownloadRecord record, int failCode) {
        try {
            CloudDownloadServiceManager.SingletonHolder.getInstance().getServiceBlocking().updateTaskStatus(CloudDriveHelper.getSessionId(), record.getRecordId(), failCode);
        } catch (RemoteException e) {
            callback.logger.logErrorRecord(record, "setRecordFailCode", failCode, e.toString());
        }
    }

    private void notifyStatusChanged(JSONObject recordJson) {
        String json = recordJson.toString();
        // optInt and optString return defaults instead of throwing when a key is missing, so the
        // dispatch below still happens.
        int state = recordJson.optInt("state");
        String recordId = recordJson.optString("record_id");
        if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
            NotificationRecordTracker.updateState(recordId, state);
        }
        logger.logEventIds(recordId, "notifyToWeb", "json", json);
        CloudDriveMessageCenter.getInstance().dispatchStatus(json);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", json);
    }

    /**
     * Sets the throttle timestamp first, then sends the session's summed speed. With a null
     * record, as passed from onSessionStateChanged, acc_range is left out.
     */
    private void notifyTotalSpeed(FileDownloadRecord updateRecord, long timeMs) {
        lastSpeedNotifyTime = timeMs;
        long speed = SpeedRecordStore.instance.getTotalSpeed(sessionId);
        JSONObject json = new JSONObject();
        try {
            json.put("speed", speed);
            if (updateRecord != null) {
                json.put("acc_range", updateRecord.getMetaInfo().optString("acc_range"));
            }
            FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskSpeedChanged", json.toString());
        } catch (JSONException e) {
            logger.logErrorMsg("notifyTotalSpeedChanged", e.toString());
        }
    }

    @Override
    public void onFileScanUpdate(FileDownloadRecord updateRecord, List<FileDownloadRecord> records, int newRecordSize, int recordSize) throws RemoteException {
        // Scan events only reach Flutter and the log. The manager, the notification tracker and
        // the speed store are not touched.
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(updateRecord);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", recordJson.toString());
        logger.logEventRecord(updateRecord, "onFileScanUpdate", "fileName", updateRecord.getFileName(), "index", newRecordSize, "fileScanTotal", recordSize);
    }

    @Override
    public void onProgressDirectly(long progress, FileDownloadRecord record) throws RemoteException {
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        long speed = getFileDownloadSpeed(record.getRecordId());
        try {
            recordJson.put("download_progress", progress);
            recordJson.put("speed", speed);
        } catch (JSONException e) {
            logger.logErrorRecordMsg(record, "onProgressDirectly", e.toString());
        }
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", recordJson.toString());
    }

    @Override
    public void onFailure(FileDownloadRecord info, int errCode, String errMessage) throws RemoteException {
        // Removed first so that the failed record no longer counts toward the session's total
        // speed.
        SpeedRecordStore.instance.removeRecord(sessionId, info.getRecordId());
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(info);
        try {
            // Run on a worker thread because reportFailCode may block while waiting for the
            // service to bind.
            ThreadManager.execute(() -> reportFailCode(this, info, errCode));
            recordJson.put("fail_code", errCode);
            recordJson.put("fail_msg", errMessage);
            if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
                NotificationRecordTracker.markFailed(info, errCode, errMessage);
            }
            // If a put above throws, this manager call is skipped, but the status event below is
            // still sent with whatever fields were added.
            CloudDownloadManager.getInstance().onDownloadFailed(info, errCode, errMessage, recordJson);
        } catch (JSONException e) {
            logger.logErrorRecord(info, "onFailure", errCode, e.toString(), "errMessage", errMessage);
        }
        notifyStatusChanged(recordJson);
    }

    @Override
    public void onFolderDownloadStart(FileDownloadRecord record, String path) {
        // Only folder records start a folder task; other records are ignored.
        if (!record.isFolder()) {
            return;
        }
        // The callbacks and the database are set on the task before startDownload, so they are in
        // place when the download begins.
        CDFolderDownloadTask folderTask = FolderTaskRegistry.getInstance().getOrCreateTaskForRecord(path, record.getRecordId(), record);
        folderTask.setCallbacks(this, DownloadDatabaseHolder.getDatabase());
        folderTask.startDownload();
    }

    @Override
    public void onSessionScanEnd(boolean isBusy) throws RemoteException {

    }

    @Override
    public void onSessionRecordDeleted(String recordId, boolean isCancel) throws RemoteException {
        CloudDownloadManager.getInstance().onSessionUpdated(recordId);
        // Added before the speed entry is removed, so later progress callbacks for this id are
        // ignored.
        deletedRecordIds.add(recordId);
        SpeedRecordStore.instance.removeRecord(sessionId, recordId);
        JSONObject recordJson = new JSONObject();
        // Only a cancel is reported to Flutter; other deletions just update the manager and clear
        // tracking state.
        if (isCancel) {
            try {
                recordJson.put("record_id", recordId);
            } catch (JSONException ignore) {
            }
            FlutterViewManager.getInstance().dispatchEventSafely("onDownloadSessionRecordDeleted", recordJson.toString());
        }
    }

    @Override
    public void onSuccess(FileDownloadRecord record) throws RemoteException {
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
            NotificationRecordTracker.markFinished(record);
        }
        notifyStatusChanged(recordJson);
        CloudDownloadManager.getInstance().onDownloadComplete(record, recordJson);
        // This check comes before the removeRecord below. A record without a speed entry added
        // nothing to the summed speed, so its size is folded into completedSizeSinceNotify
        // instead.
        if (!SpeedRecordStore.instance.hasRecord(sessionId, record.getRecordId())) {
            long now = SystemClock.uptimeMillis();
            completedSizeSinceNotify += record.getTotalSize();
            // Sends at most one such event per second. For example, a 3 MB file finishing more
            // than a second after the last event sends 3 MB. A 2 MB file finishing 400 ms later
            // only raises the pending total to 2 MB, which goes out with the next completion that
            // clears the gap.
            if (now - lastCompleteSpeedNotifyTime > 1000) {
                lastCompleteSpeedNotifyTime = now;
                JSONObject json = new JSONObject();
                try {
                    json.put("speed", completedSizeSinceNotify);
                    json.put("acc_range", record.getMetaInfo().optString("acc_range"));
                    FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskSpeedChanged", json.toString());
                    // The total is reset only after a successful dispatch, so after a JSON error
                    // its bytes carry over to the next event.
                    completedSizeSinceNotify = 0L;
                } catch (JSONException ignore) {

                }
            }
        }
        SpeedRecordStore.instance.removeRecord(sessionId, record.getRecordId());
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOUDDRIVE_ON_DOWNLOAD_COMPLETE, 0, 0, record);
    }

    @Override
    public long getFileDownloadSpeed(String recordId) throws RemoteException {
        // Returns 0 for an empty id or for a record with no speed entry, for example one that is
        // paused or has finished.
        if (TextUtils.isEmpty(recordId)) {
            return 0;
        }
        SpeedRecordStore.RecordSpeed recordSpeed = SpeedRecordStore.instance.getRecord(sessionId, recordId);
        if (recordSpeed != null) {
            return recordSpeed.getSpeed();
        }
        return 0;
    }

    @Override
    public void onVideoTransFail(FileDownloadRecord record) throws RemoteException {
        SpeedRecordStore.instance.removeRecord(sessionId, record.getRecordId());
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        try {
            // A failed video transcode is reported with the fixed code 91002, both in the JSON and
            // to the manager, with an empty message.
            recordJson.put("fail_code", 91002);
            CloudDownloadManager.getInstance().onDownloadFailed(record, 91002, "", recordJson);
        } catch (JSONException e) {
            logger.logErrorRecordMsg(record, "onVideoTransFail", e.toString());
        }
        notifyStatusChanged(recordJson);
    }

    @Override
    public void onSessionStateChanged(int sessionState) throws RemoteException {
        logger.logEvent("onSessionStateChanged", "sessionState", sessionState);
        CloudDownloadManager.getInstance().onProgressUpdate(sessionState);
        JSONObject json = new JSONObject();
        try {
            json.put("session_state", sessionState);
        } catch (Exception ignore) {
        }
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadSessionStatusChanged", json.toString());
        // Pause-all and suspend drop every speed entry of this session at once and push a fresh
        // total immediately, bypassing the one-second throttle.
        if (sessionState == FileDownloadSession.SessionState.PauseAll.code() || sessionState == FileDownloadSession.SessionState.Suspend.code()) {
            SpeedRecordStore.instance.removeSession(sessionId);
            notifyTotalSpeed(null, SystemClock.uptimeMillis());
            if (sessionState == FileDownloadSession.SessionState.PauseAll.code()) {
                // Only pause-all updates the notification tracker's paused state; suspend does
                // not.
                NotificationRecordTracker.markPaused(1);
            }
        }
    }

    @Override
    public void onProgressUpdate(FileDownloadRecord record, long downloadSize, long totalSize) throws RemoteException {
        // Events for records already deleted from the session are ignored.
        if (deletedRecordIds.contains(record.getRecordId())) {
            return;
        }
        if (record.getState() == FileDownloadRecord.State.Downloading) {
            // A null result from the store counts as no new speed sample.
            boolean updated = SpeedRecordStore.instance.updateRecordSpeed(sessionId, record.getRecordId(), downloadSize, record.getCreateTime()) != null;
            // Checked again in case the record was deleted while the update ran. The entry the
            // update may have recreated is removed again.
            if (deletedRecordIds.contains(record.getRecordId())) {
                SpeedRecordStore.instance.removeRecord(sessionId, record.getRecordId());
                return;
            }
            // While downloading, events with no new speed sample are dropped unless the total size
            // is reached. For example, 500 of 1000 bytes with no sample is skipped, while 1000 of
            // 1000 is sent.
            if (!updated && downloadSize < totalSize) {
                return;
            }
        }
        if (CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
            NotificationRecordTracker.updateRecord(record);
        }
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        notifyStatusChanged(recordJson);
        CloudDownloadManager.getInstance().onRecordChanged(record, recordJson);
        long now = SystemClock.uptimeMillis();
        // From this path the total speed goes out at most once per second.
        if (now - lastSpeedNotifyTime > 1000) {
            notifyTotalSpeed(record, now);
        }
    }

    @Override
    public void onVideoTransCoding(FileDownloadRecord record) throws RemoteException {
        // Transcoding and refresh events only update Flutter; speed tracking and the manager are
        // left as they are.
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", recordJson.toString());
    }

    @Override
    public void onRecordRefreshed(FileDownloadRecord record) throws RemoteException {
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", recordJson.toString());
    }

    @Override
    public void onFileScanStart(FileDownloadRecord record) throws RemoteException {
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", recordJson.toString());
        logger.logEventRecord(record, "onFileScanStart", "fileName", record.getFileName());
    }

    @Override
    public void onFileScanFinish(FileDownloadRecord record) throws RemoteException {
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", recordJson.toString());
        logger.logEventRecord(record, "onFileScanFinish", "fileName", record.getFileName());
    }


    @Override
    public void onStateUpdate(FileDownloadRecord record) throws RemoteException {
        logger.logEventRecord(record, "onStateUpdate", "state", record.getState().name());
        JSONObject recordJson = DownloadRecordUtils.INSTANCE.recordToJson(record);
        notifyStatusChanged(recordJson);
        CloudDownloadManager.getInstance().onStateChanged(record, recordJson);
        // Moving to pause, queueing or suspend removes the record's speed and sends an updated
        // total at once, without the throttle.
        if (record.getState() == FileDownloadRecord.State.Pause || record.getState() == FileDownloadRecord.State.Queueing || record.getState() == FileDownloadRecord.State.Suspend) {
            SpeedRecordStore.instance.removeRecord(sessionId, record.getRecordId());
            notifyTotalSpeed(record, SystemClock.uptimeMillis());
        }
    }
}
