/*
 * Relays one folder session's download events from the download manager to the UI and to the
 * session's task. Per-record callbacks turn the record into JSON, send it through dispatchStatus
 * and then forward to the listener, cast to CDFolderDownloadTask, either directly or posted
 * through ThreadManager. SpeedRecordStore, keyed by this session id, gates progress reports and
 * feeds the speed totals. Its entries are dropped on completion, failure, pause, queueing,
 * suspension and deletion. Scan and session callbacks build small JSON objects of their own and
 * send them under separate event names. The throttle timestamps, the pending byte count and the
 * set of ignored records are shared across calls on this instance.
 */
package com.alrivik.feature.clouddrive.download.folder;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadCallback;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.clouddrive.download.SpeedRecordStore;
import com.alrivik.feature.flutter.MessageRepository;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.clouddownload2.DownloadRecordUtils;
import messagecenter.MessageCenter;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download callback for a folder download session.
 */
public class FolderDownloadCallback extends DownloadCallback.FileDownloadCallbackStub {

    /**
     * Key into SpeedRecordStore for every speed lookup and removal, and the session_id value in
     * scan and session events.
     */
    private final String sessionId;
    /**
     * Held as the listener interface, but the forwarding callbacks cast it to
     * CDFolderDownloadTask, so any other implementation fails with ClassCastException there.
     */
    private final FolderSessionHandler.FolderSessionListener task;
    private final DownloadLog.DownloadLogger logger;

    // Records whose progress is no longer reported
    private final Set<String> ignoredRecordIds = new CopyOnWriteArraySet<>();

    /**
     * sessionPath is accepted here but not kept in a field.
     */
    public FolderDownloadCallback(String sessionId, String sessionPath,
                                  FolderSessionHandler.FolderSessionListener task) {
        this.sessionId = sessionId;
        this.task = task;
        logger = DownloadLog.createTaggedLogger("FolderCallback", sessionId);
    }

    /**
     * One-second window, measured on SystemClock.uptimeMillis, that limits both the task progress
     * notices and the small-file speed events.
     */
    private static final long NOTIFY_IMMEDIATELY_INTERVAL = 1000;
    /**
     * Minimum gap between two state-1 status events in dispatchStatus, measured on
     * System.currentTimeMillis.
     */
    private static final long NOTIFY_INTERVAL = 200;
    /**
     * Refreshed after every event that is sent, whatever its state. A state-2 event sent at t=1000
     * therefore delays a state-1 event at t=1150, which is dropped, while one at t=1201 goes out.
     */
    private long lastNotifyTime;
    /**
     * Logs each event before the throttle check, so events that are dropped still appear in the
     * log.
     */
    private void dispatchStatus(JSONObject jsonObject) {
        String json = jsonObject.toString();
        String logId = jsonObject.optString("record_id");
        logger.logEventIds(logId, "notify", "json", json);
        // Throttle frequent notifications for records in state 1
        if (jsonObject.optInt("state") == 1 && System.currentTimeMillis() - lastNotifyTime < NOTIFY_INTERVAL) {
            return;
        }
        MessageRepository.getInstance().dispatchEventSafely("onFolderDownloadTaskStatusChanged", json);
        lastNotifyTime = System.currentTimeMillis();
    }

    /**
     * Starts at -1 so that the first check compares against a time before any notice was sent.
     */
    private long lastProgressNotifyTime = -1;

    private long lastSpeedNotifyTime = -1;

    /**
     * Holds the sizes of finished files that had no speed entry. It is cleared only after both
     * JSON puts succeed and the speed event is sent. If a put throws, or the one-second window is
     * still closed, the bytes carry over to the next onSuccess.
     */
    private long pendingDownloadedBytes = 0;

    @Override
    public void onProgressUpdate(FileDownloadRecord fileDownloadRecord, long currentBytes, long totalBytes) throws RemoteException {
        // Ignored records do not report progress
        if (ignoredRecordIds.contains(fileDownloadRecord.getRecordId())) {
            return;
        }
        // Skip the update while no speed data is available, unless the record is complete
        if (fileDownloadRecord.getState() == FileDownloadRecord.State.Downloading) {
            // updateRecordSpeed feeds the current byte count into the store. A null return is
            // taken to mean the record has no speed entry. For example, 500 of 1000 bytes with a
            // null return is dropped, while 1000 of 1000 still passes so the final progress is
            // reported.
            boolean speedTracked = SpeedRecordStore.instance.updateRecordSpeed(sessionId, fileDownloadRecord.getRecordId(), currentBytes, fileDownloadRecord.getCreateTime()) != null;
            if (!speedTracked && currentBytes < totalBytes) {
                return;
            }
        }

        // Progress records are usually in state 1, so dispatchStatus may still drop this event
        // within its 200 ms window.
        dispatchStatus(DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord));

        long currentTime = SystemClock.uptimeMillis();
        // The task notice is limited to once per second, separately from the status event above.
        // The total speed is read here, before posting, so the posted value is the one from this
        // moment.
        if (currentTime - lastProgressNotifyTime > NOTIFY_IMMEDIATELY_INTERVAL) {
            lastProgressNotifyTime = currentTime;
            long speed = SpeedRecordStore.instance.getTotalSpeed(sessionId);
            CDFolderDownloadTask folderTask = (CDFolderDownloadTask) task;
            ThreadManager.post(() -> folderTask.onTaskProgress(speed, fileDownloadRecord));
        }
    }


    @Override
    public void onVideoTransCoding(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        dispatchStatus(DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord));
    }

    @Override
    public void onSuccess(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        // The hasRecord check must run before removeRecord below. Removing first would make every
        // finished file look untracked.
        dispatchStatus(DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord));
        if (!SpeedRecordStore.instance.hasRecord(sessionId, fileDownloadRecord.getRecordId())) {
            long currentTime = SystemClock.uptimeMillis();
            // Files with no speed entry add their full size to the pending count, which is
            // reported as the speed value. For example, two 300-byte files finishing 200 ms apart
            // send 300, then hold 300 until an onSuccess arrives after the window reopens.
            pendingDownloadedBytes += fileDownloadRecord.getTotalSize();
            if (currentTime - lastSpeedNotifyTime > NOTIFY_IMMEDIATELY_INTERVAL) {
                // The window restarts before the puts, so a JSONException still closes it for a
                // second while the bytes stay pending.
                lastSpeedNotifyTime = currentTime;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("speed", pendingDownloadedBytes);
                    jsonObject.put("acc_range", fileDownloadRecord.getMetaInfo().optString("acc_range"));
                    MessageRepository.getInstance().dispatchEventSafely("onDownloadTaskSpeedChanged", jsonObject.toString());
                    pendingDownloadedBytes = 0;
                } catch (JSONException e) {
                    logger.logErrorRecordMsg(fileDownloadRecord, "onSuccess_notifyLittleSpeed", e.toString());
                }
            }
        }
        SpeedRecordStore.instance.removeRecord(sessionId, fileDownloadRecord.getRecordId());
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOUDDRIVE_ON_DOWNLOAD_COMPLETE, 0, 0, fileDownloadRecord);
        // Read after removeRecord, so the total no longer includes the record that just finished.
        long speed = SpeedRecordStore.instance.getTotalSpeed(sessionId);

        CDFolderDownloadTask folderTask = (CDFolderDownloadTask) task;
        ThreadManager.post(() -> folderTask.onTaskComplete(speed, fileDownloadRecord));
    }

    @Override
    public void onRecordRefreshed(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        dispatchStatus(DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord));
        CDFolderDownloadTask folderTask = (CDFolderDownloadTask) task;
        // refreshState runs later on the ThreadManager thread, after the status event has been
        // sent.
        ThreadManager.post(() -> folderTask.refreshState());
    }

    @Override
    public void onStateUpdate(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        // A record leaving active download loses its speed entry, so getTotalSpeed and
        // getFileDownloadSpeed stop counting it.
        if (fileDownloadRecord.getState() == FileDownloadRecord.State.Pause || fileDownloadRecord.getState() == FileDownloadRecord.State.Queueing || fileDownloadRecord.getState() == FileDownloadRecord.State.Suspend) {
            SpeedRecordStore.instance.removeRecord(sessionId, fileDownloadRecord.getRecordId());
        }

        // Unlike progress and completion, the state change goes to the task directly on the
        // calling thread, not through ThreadManager.
        dispatchStatus(DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord));

        ((CDFolderDownloadTask) task).onTaskStateUpdated(fileDownloadRecord);
    }

    @Override
    public void onFileScanFinish(FileDownloadRecord fileDownloadRecord) throws RemoteException {
    }

    @Override
    public long getFileDownloadSpeed(String recordId) throws RemoteException {
        // Returns 0 both for an empty id and for a record with no speed entry, so callers cannot
        // tell the two apart.
        if (TextUtils.isEmpty(recordId)) return 0;

        // Use SpeedRecordStore for unified speed data
        SpeedRecordStore.RecordSpeed record = SpeedRecordStore.instance.getRecord(sessionId, recordId);
        if (record != null) {
            return record.getSpeed();
        }
        return 0;
    }

    @Override
    public void onSessionRecordDeleted(String s, boolean b) throws RemoteException {
        // Dropping the speed entry and marking the id ignored stops later progress events for it.
        // The boolean argument is not used.
        SpeedRecordStore.instance.removeRecord(sessionId, s);
        ignoredRecordIds.add(s);
    }

    @Override
    public void onProgressDirectly(long l, FileDownloadRecord fileDownloadRecord) throws RemoteException {

    }

    @Override
    public void onFileScanUpdate(FileDownloadRecord fileDownloadRecord, List<FileDownloadRecord> list, int index, int fileScanTotal) throws RemoteException {
        // The index is only logged. The event carries the scan state, the session id and the
        // total.
        logger.logEvent("onFileScanUpdate", "index", index, "fileScanTotal", fileScanTotal);
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the partly filled object is still sent below.
        try {
            jsonObject.put("scan_state", FileScanState.SCANNING.getState());
            jsonObject.put("session_id", sessionId);
            jsonObject.put("file_scan_total", fileScanTotal);
        } catch (JSONException e) {
            logger.logErrorMsg("onFileScanUpdate", e.toString(), "index", index, "fileScanTotal", fileScanTotal);
        }
        // 只上报扫描更新
        MessageRepository.getInstance().dispatchEventSafely("onFolderScanStatusChanged", jsonObject.toString());
    }

    @Override
    public void onFileScanStart(FileDownloadRecord record) throws RemoteException {
        logger.logEvent("onFileScanStart");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scan_state", FileScanState.SCANNING.getState());
            jsonObject.put("session_id", sessionId);
        } catch (JSONException e) {
            logger.logErrorMsg("onFileScanStart", e.toString());
        }

        // 只上报扫描更新
        MessageRepository.getInstance().dispatchEventSafely("onFolderScanStatusChanged", jsonObject.toString());
    }

    @Override
    public void onSessionScanEnd(boolean b) throws RemoteException {
        logger.logEvent("onSessionScanEnd", "result", b);
        JSONObject jsonObject = new JSONObject();
        try {
            if (b) {
                // The boolean picks success or failure as the final scan state for the session.
                jsonObject.put("scan_state", FileScanState.SCAN_SUCCESS.getState());
            } else {
                jsonObject.put("scan_state", FileScanState.SCAN_FAIL.getState());
            }
            jsonObject.put("session_id", sessionId);
        } catch (JSONException e) {
            logger.logErrorMsg("onSessionScanEnd", e.toString(), "result", b);
        }

        // 只上报扫描更新
        MessageRepository.getInstance().dispatchEventSafely("onFolderScanStatusChanged", jsonObject.toString());
    }


    @Override
    public void onFolderDownloadStart(FileDownloadRecord fileDownloadRecord, String s) throws RemoteException {
    }

    @Override
    public void onSessionStateChanged(int sessionState) throws RemoteException {
        logger.logEvent("onSessionStateChanged", "sessionState", sessionState);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_state", sessionState);
            jsonObject.put("session_id", sessionId);
        } catch (JSONException e) {
            logger.logErrorMsg("onSessionStateChanged", e.toString(), "sessionState", sessionState);
        }
        // The UI event goes out before the task hears of the new state. The task is called on the
        // current thread.
        MessageRepository.getInstance().dispatchEventSafely("onFolderDownloadSessionStatusChanged", jsonObject.toString());
        ((CDFolderDownloadTask) task).onSessionChanged(sessionState);
    }


    @Override
    public void onFailure(FileDownloadRecord fileDownloadRecord, int i, String s) throws RemoteException {
        SpeedRecordStore.instance.removeRecord(sessionId, fileDownloadRecord.getRecordId());
        JSONObject jsonObject = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        try {
            // The failure code is written to the service on a ThreadManager thread through
            // getServiceBlocking, so this callback does not wait for the service. The post sits
            // inside the try, but only the puts can throw JSONException.
            ThreadManager.post(() -> {
                try {
                    IFileDownloadManager serviceBlocking = CloudDownloadServiceManager.getInstance().getServiceBlocking();
                    serviceBlocking.updateTaskStatus(sessionId, fileDownloadRecord.getRecordId(), i);
                } catch (RemoteException e) {
                    logger.logErrorRecord(fileDownloadRecord, "setRecordFailCode", i, e.toString());
                }
            });


            jsonObject.put("fail_code", i);
            jsonObject.put("fail_msg", s);
        } catch (JSONException e) {
            logger.logErrorRecord(fileDownloadRecord, "onFailure", i, e.toString(), "errMessage", s);
        }
        // Sent even if the puts failed, in which case the event has no fail fields. onTaskFailed
        // then runs directly with the raw code and message.
        dispatchStatus(jsonObject);
        ((CDFolderDownloadTask) task).onTaskFailed(fileDownloadRecord, i, s);
    }

    @Override
    public void onVideoTransFail(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        SpeedRecordStore.instance.removeRecord(sessionId, fileDownloadRecord.getRecordId());
        JSONObject jsonObject = DownloadRecordUtils.INSTANCE.recordToJson(fileDownloadRecord);
        try {
            jsonObject.put("fail_code", 91002);
            // Here the dispatch is inside the try, so a failed put sends no status event, but
            // refreshState is still posted.
            dispatchStatus(jsonObject);
        } catch (JSONException e) {
            logger.logErrorRecordMsg(fileDownloadRecord, "onVideoTransFail", e.toString());
        }
        CDFolderDownloadTask folderTask = (CDFolderDownloadTask) task;
        ThreadManager.post(() -> folderTask.refreshState());
    }


}
