/*
 * Receives the download service's callbacks for one session and turns each into JSON for the web
 * messenger, Flutter events, notifications and DownloadObserverHub. Per-record speed and progress
 * are kept in DownloadRecordStore under sessionId. Records leave the store when they succeed,
 * fail, are deleted, or move to pause, queue or suspend, and pausing the whole session clears
 * every record in it. deletedRecordIds stops late progress callbacks. lastNotifyTime limits
 * session speed events to one per second, and lastSpeedTime with accumulatedBytes does the same
 * for the sizes of finished records that the store does not track.
 */
package com.alrivik.feature.clouddrive.download;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadCallback;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.folder.CDFolderDownloadTask;
import com.alrivik.feature.clouddrive.download.folder.CDFolderDownloadTaskFactory;
import com.alrivik.feature.clouddrive.message.CloudDriveMessenger;
import com.alrivik.feature.clouddrive.notification.DownloadNotifier;
import com.alrivik.feature.clouddrive.notification.NotificationSettings;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.clouddownload2.DownloadRecordUtils;
import file.download.repository.DownloadDatabaseHolder;
import messaging.MessageBus;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSessionListener extends FileDownloadCallback.Stub {
    /**
     * Callbacks on the stub can arrive on different threads, so a copy-on-write set is used. Ids
     * are only added here and never removed, so each deleted id stays for the life of this
     * listener.
     */
    private final Set<String> deletedRecordIds = new CopyOnWriteArraySet();
    /**
     * The -1 start makes the first throttle check pass. For example, at uptime 5000 ms, 5000 -
     * (-1) = 5001 > 1000.
     */
    private long lastNotifyTime = -1;
    private long lastSpeedTime = -1;
    /**
     * Reset to zero only after a speed event has been dispatched, so sizes carry over across
     * throttled calls.
     */
    private long accumulatedBytes = 0;
    private final String sessionId;

    public DownloadSessionListener(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Reads "state" and "record_id" from the record JSON. A missing state reads as 0 and a missing
     * id as "". The notifier is only told when notifications are enabled, but the web and Flutter
     * sinks are always told.
     */
    private void notifyWebStatus(JSONObject json) {
        String message = json.toString();
        int optInt = json.optInt("state");
        if (NotificationSettings.isEnabled()) {
            DownloadNotifier.onRecordStateChanged(json.optString("record_id"), optInt);
        }
        ULog.i("p", "notify to web:" + message);
        CloudDriveMessenger.getInstance().sendToWeb(message);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", message);
    }

    /**
     * Stamps lastNotifyTime before building the JSON, so a JSON failure still counts toward the
     * one-second throttle. The speed is the session-wide figure, not a per-record one. A null
     * record sends the speed without "acc_range".
     */
    private void sendSpeedUpdate(FileDownloadRecord fileDownloadRecord, long time) {
        this.lastNotifyTime = time;
        long speed = DownloadRecordStore.INSTANCE.getSessionSpeed(this.sessionId);
        JSONObject speedJson = new JSONObject();
        try {
            speedJson.put("speed", speed);
            if (fileDownloadRecord != null) {
                speedJson.put("acc_range", fileDownloadRecord.getMetaInfo().optString("acc_range"));
            }
            FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskSpeedChanged", speedJson.toString());
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onVideoTransFail(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        DownloadRecordStore downloadRecordStore = DownloadRecordStore.INSTANCE;
        String recordId = fileDownloadRecord.getRecordId();
        // The record leaves the store before anyone is notified, so getFileDownloadSpeed returns 0
        // for it from here on.
        downloadRecordStore.removeRecord(this.sessionId, recordId);
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        try {
            json.put("fail_code", 91002);
            // If put throws, the hub call is skipped, but notifyWebStatus below still runs.
            DownloadObserverHub.SingletonHolder.getInstance().onDownloadFailed(fileDownloadRecord, 91002, "", json);
        } catch (JSONException ignored) {
        }
        notifyWebStatus(json);
    }

    @Override
    public void onSuccess(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        notifyWebStatus(json);
        DownloadObserverHub.SingletonHolder.getInstance().onDownloadComplete(fileDownloadRecord, json);
        // Must run before the removeRecord call below, which would otherwise make every record
        // look untracked. Example: lastSpeedTime is 5000; a 400-byte record finishes at 5300 and
        // is only added to the total; a 600-byte record finishes at 6100, 6100 - 5000 > 1000, so
        // speed 1000 is sent and the total resets.
        if (!DownloadRecordStore.INSTANCE.containsRecord(this.sessionId, fileDownloadRecord.getRecordId())) {
            // Sizes of finished untracked records are summed up and reported as speed at most once a second
            long uptimeMillis = SystemClock.uptimeMillis();
            // totalSize holds the sum after adding this record.
            long totalSize = this.accumulatedBytes += fileDownloadRecord.getTotalSize();
            if (uptimeMillis - this.lastSpeedTime > 1000) {
                this.lastSpeedTime = uptimeMillis;
                JSONObject speedJson = new JSONObject();
                try {
                    speedJson.put("speed", totalSize);
                    speedJson.put("acc_range", fileDownloadRecord.getMetaInfo().optString("acc_range"));
                    FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskSpeedChanged", speedJson.toString());
                    this.accumulatedBytes = 0L;
                } catch (JSONException ignored) {
                }
            }
        }
        DownloadRecordStore.INSTANCE.removeRecord(this.sessionId, fileDownloadRecord.getRecordId());
        // The record object itself goes out as the message payload, with both int arguments set to
        // 0.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOUDDRIVE_ON_DOWNLOAD_COMPLETE, 0, 0, fileDownloadRecord);
    }

    @Override
    public void onFailure(FileDownloadRecord fileDownloadRecord, int failCode, String failMessage) throws RemoteException {
        DownloadRecordStore downloadRecordStore = DownloadRecordStore.INSTANCE;
        String recordId = fileDownloadRecord.getRecordId();
        downloadRecordStore.removeRecord(this.sessionId, recordId);
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        try {
            // Posted because RecordUpdateTask blocks until the service is bound. It runs before
            // the JSON puts, so it is queued even if they throw.
            ThreadManager.post(new RecordUpdateTask(fileDownloadRecord, failCode));
            json.put("fail_code", failCode);
            json.put("fail_msg", failMessage);
            DownloadObserverHub.SingletonHolder.getInstance().onDownloadFailed(fileDownloadRecord, failCode, failMessage, json);
        } catch (JSONException ignored) {
        }
        notifyWebStatus(json);
    }

    @Override
    public void onProgressDirectly(long progress, FileDownloadRecord fileDownloadRecord) throws RemoteException {
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        long recordSpeed = getFileDownloadSpeed(fileDownloadRecord.getRecordId());
        try {
            json.put("download_progress", progress);
            json.put("speed", recordSpeed);
        } catch (JSONException ignored) {
        }
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", json.toString());
    }

    @Override
    public void onProgressUpdate(FileDownloadRecord fileDownloadRecord, long downloadedBytes, long totalBytes) throws RemoteException {
        // Records deleted in this session no longer report progress
        if (this.deletedRecordIds.contains(fileDownloadRecord.getRecordId())) {
            return;
        }
        // Only Downloading records go through the store. Other states go straight to notification.
        if (fileDownloadRecord.getState() == FileDownloadRecord.State.Downloading) {
            DownloadRecordStore downloadRecordStore = DownloadRecordStore.INSTANCE;
            boolean updated = downloadRecordStore.updateProgress(this.sessionId, fileDownloadRecord.getRecordId(), downloadedBytes, fileDownloadRecord.getCreateTime()) != null;
            // Checked again after the store write: if a deletion happened meanwhile, the record is
            // removed once more so it does not stay in the store.
            if (this.deletedRecordIds.contains(fileDownloadRecord.getRecordId())) {
                downloadRecordStore.removeRecord(this.sessionId, fileDownloadRecord.getRecordId());
                return;
            }
            // A null result from the store drops an unfinished update. For example, 500 of 1000
            // bytes is dropped, while 1000 of 1000 always gets through.
            if (!updated && downloadedBytes < totalBytes) {
                return;
            }
        }
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        notifyWebStatus(json);
        DownloadObserverHub.SingletonHolder.getInstance().onProgressUpdate(fileDownloadRecord, json);
        long uptimeMillis = SystemClock.uptimeMillis();
        // Shares lastNotifyTime with the unthrottled speed pushes made on pause and state changes.
        if (uptimeMillis - this.lastNotifyTime > 1000) {
            sendSpeedUpdate(fileDownloadRecord, uptimeMillis);
        }
    }

    @Override
    public void onFileScanStart(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", json.toString());
        ULog.i("p", "onFileScanStart\uff0c filename: " + fileDownloadRecord.getFileName());
    }

    @Override
    public void onFileScanUpdate(FileDownloadRecord fileDownloadRecord, List<FileDownloadRecord> list, int scannedCount, int totalCount) throws RemoteException {
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", json.toString());
        ULog.i("p", "onFileScanUpdate\uff0c filename: " + fileDownloadRecord.getFileName());
    }

    @Override
    public void onFileScanFinish(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", json.toString());
        ULog.i("p", "onFileScanFinish\uff0c filename: " + fileDownloadRecord.getFileName());
    }

    @Override
    public void onFolderDownloadStart(FileDownloadRecord fileDownloadRecord, String parentSession) {
        // Non-folder records are ignored. For folders, this listener and the repository are given
        // to the task before startDownload runs.
        if (!fileDownloadRecord.isFolder()) {
            return;
        }
        CDFolderDownloadTask task = CDFolderDownloadTaskFactory.getInstance().createTask(parentSession, fileDownloadRecord.getRecordId(), fileDownloadRecord);
        task.setCallbacks(this, DownloadDatabaseHolder.getRepository());
        task.startDownload();
    }

    @Override
    public long getFileDownloadSpeed(String recordId) throws RemoteException {
        // A null or empty id, or a record with no store entry, reports 0.
        if (TextUtils.isEmpty(recordId)) {
            return 0L;
        }
        DownloadRecordStore.RecordSpeedEntry entry = DownloadRecordStore.INSTANCE.getRecordEntry(this.sessionId, recordId);
        if (entry != null) {
            return entry.getSpeed();
        }
        return 0L;
    }

    @Override
    public void onVideoTransCoding(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", json.toString());
    }

    @Override
    public void onSessionRecordDeleted(String recordId, boolean shouldNotify) throws RemoteException {
        // The hub is told about the deletion whatever shouldNotify is; the Flutter event is sent
        // only when it is true.
        DownloadObserverHub.SingletonHolder.getInstance().onRecordDeleted(recordId);
        // The id is added to deletedRecordIds and removed from the store, so progress callbacks
        // arriving after this are dropped.
        this.deletedRecordIds.add(recordId);
        DownloadRecordStore.INSTANCE.removeRecord(this.sessionId, recordId);
        JSONObject json = new JSONObject();
        if (shouldNotify) {
            try {
                json.put("record_id", recordId);
            } catch (JSONException ignored) {
            }
            FlutterViewManager.getInstance().dispatchEventSafely("onDownloadSessionRecordDeleted", json.toString());
        }
    }

    @Override
    public void onRecordRefreshed(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", json.toString());
    }

    @Override
    public void onSessionScanEnd(boolean flag) throws RemoteException {
    }

    @Override
    public void onSessionStateChanged(int sessionState) throws RemoteException {
        ULog.i("p", "[" + this.sessionId + "] onSessionStateChanged, sessionState: " + sessionState);
        DownloadObserverHub.SingletonHolder.getInstance().onSessionStateChanged(sessionState);
        JSONObject json = new JSONObject();
        try {
            json.put("session_state", sessionState);
        } catch (JSONException ignored) {
        }
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadSessionStatusChanged", json.toString());
        // PauseAll and Suspend clear the session's store entries and push a speed event at once,
        // ignoring the throttle. ResumeAll and KeepOn only trigger the resume notification. Any
        // other code is just logged and forwarded.
        if (sessionState != FileDownloadSession.SessionState.PauseAll.code() && sessionState != FileDownloadSession.SessionState.Suspend.code()) {
            if (sessionState == FileDownloadSession.SessionState.ResumeAll.code() || sessionState == FileDownloadSession.SessionState.KeepOn.code()) {
                DownloadNotifier.onAllResumed();
                return;
            }
            return;
        }
        DownloadNotifier.onAllPaused();
        DownloadRecordStore.INSTANCE.clearSession(this.sessionId);
        sendSpeedUpdate(null, SystemClock.uptimeMillis());
    }

    @Override
    public void onStateUpdate(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        ULog.i("p", "[" + this.sessionId + "][" + fileDownloadRecord.getRecordId() + "] onStateUpdate, record state: " + fileDownloadRecord.getState());
        JSONObject json = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        notifyWebStatus(json);
        DownloadObserverHub.SingletonHolder.getInstance().onStateUpdate(fileDownloadRecord, json);
        // These three states leave the store, and a speed event is pushed without waiting for the
        // one-second throttle.
        if (fileDownloadRecord.getState() == FileDownloadRecord.State.Pause || fileDownloadRecord.getState() == FileDownloadRecord.State.Queueing || fileDownloadRecord.getState() == FileDownloadRecord.State.Suspend) {
            DownloadRecordStore.INSTANCE.removeRecord(this.sessionId, fileDownloadRecord.getRecordId());
            sendSpeedUpdate(fileDownloadRecord, SystemClock.uptimeMillis());
        }
    }
}
