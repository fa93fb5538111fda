/*
 * Turns download-service callbacks for one cloud-drive session into JSON events sent through
 * MessageRepository. recordToJson flattens a FileDownloadRecord and its meta info into one object,
 * and reports suspended records and no-network failures as paused with a pause code. The success,
 * failure, pause, suspend and delete paths remove the record's speed entry from SpeedRecordStore
 * under this session's name. onProgressUpdate adds to that store and getFileDownloadSpeed reads
 * from it. onFailure also normalises the fail code and hands it to the service on a background
 * thread.
 */
package com.alrivik.feature.clouddrive.download.application;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadCallback;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.clouddrive.download.DownloadSessionCenter;
import com.alrivik.feature.clouddrive.download.SpeedRecordStore;
import com.alrivik.feature.flutter.MessageRepository;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan, transcoding, folder, refresh and direct-progress hooks are left as empty overrides, so
 * those callbacks produce no events.
 */
public class CDAppDownloadCallback extends DownloadCallback.FileDownloadCallbackStub {
    private final DownloadLog.DownloadLogger logger;

    /**
     * The key for every SpeedRecordStore lookup and removal made here; CDAppDownloadSession passes
     * the resolved base path of the "app" session.
     */
    private final String sessionName;

    public CDAppDownloadCallback(String sessionName) {
        this.sessionName = sessionName;
        logger = DownloadLog.createTaggedLogger("AppCallback", sessionName);
    }

    /**
     * Every per-record event in this class goes out here under onDownloadTaskStatusChanged, after
     * the payload is logged.
     */
    private void notifyWebDownloadStatus(JSONObject json) {
        String message = json.toString();
        logger.logEvent("notifyToWeb", "json", message);
        MessageRepository.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", message);
    }

    /**
     * fid is read with getString, which throws JSONException when the key is missing. The catch
     * then logs the error and returns the partly filled object, so later keys such as state are
     * absent.
     */
    public static JSONObject recordToJson(FileDownloadRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("record_id", record.getRecordId());
            json.put("fid", record.getMetaInfo().getString("fid"));
            json.put("source", record.getMetaInfo().optString("source"));
            json.put("file_name", record.getFileName());
            json.put("content_type", record.getContentType());
            json.put("md5", record.getMD5());
            json.put("parent_dir", record.getMetaInfo().optString("parent_dir"));
            // Joins the directory from getFilePath with the name, so dir /sdcard/Download and
            // a.mp4 give /sdcard/Download/a.mp4.
            json.put("file_path", new File(record.getFilePath(), record.getFileName()).toString());
            json.put("total_size", record.getTotalSize());
            long createTime = record.getCreateTime();
            // A non-positive time counts as unset, so the key is left out rather than sent as 0.
            if (createTime > 0) {
                json.put("create_time", createTime);
            }

            long finishTime = record.getFinishTime();
            if (finishTime > 0) {
                json.put("finish_time", finishTime);
            }

            json.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            json.put("downloaded_size", record.getDownloadedSize());
            json.put("acc_range", record.getMetaInfo().optString("acc_range"));

            int pauseCode = 0;
            FileDownloadRecord.State stateCode = record.getState();

            if (stateCode == FileDownloadRecord.State.Pause) {
                pauseCode = 1;
            } else if (stateCode == FileDownloadRecord.State.Suspend) {
                int suspendReason = DownloadSessionCenter.getInstance().getSuspendState();
                if (suspendReason == 3) {
                    stateCode = FileDownloadRecord.State.Pause;
                    pauseCode = 4;
                } else if (suspendReason == 1) {
                    stateCode = FileDownloadRecord.State.Pause;
                    pauseCode = 3;
                } else if (suspendReason == 2) {
                    stateCode = FileDownloadRecord.State.Pause;
                    pauseCode = 2;
                } else {
                    stateCode = FileDownloadRecord.State.Pause;
                }
            }

            // 无网失败按暂停状态上报
            if (stateCode == FileDownloadRecord.State.Fail && record.getFailCode() == -10004) {
                // onFailure assigns -10004 when Network.isConnected() is false, so this case gets
                // the same pause code 3 as suspend reason 1.
                stateCode = FileDownloadRecord.State.Pause;
                pauseCode = 3;
            }

            // Uses the possibly rewritten state, so listeners never receive Suspend.
            json.put("state", stateCode.code());
            json.put("pause_code", pauseCode);
            // Comes from meta info (0 when absent); onFailure overwrites it with the normalised
            // code.
            json.put("fail_code", record.getMetaInfo().optInt("fail_code"));
            json.put("show_toast", record.getShowToastFlag());

        } catch (JSONException exception) {
            DownloadLog.createLogger("AppCallback").logErrorRecordMsg(record, "recordToJSON", exception.toString());
        }
        return json;
    }

    /**
     * Only Pause and Suspend drop the speed entry before the event is sent; other states keep it.
     */
    @Override
    public void onStateUpdate(FileDownloadRecord record) throws RemoteException {
        if (record.getState() == FileDownloadRecord.State.Pause || record.getState() == FileDownloadRecord.State.Suspend) {
            SpeedRecordStore.instance.removeRecord(sessionName, record.getRecordId());
        }
        JSONObject json = recordToJson(record);
        notifyWebDownloadStatus(json);
    }

    @Override
    public void onVideoTransCoding(FileDownloadRecord record) throws RemoteException {
    }

    /**
     * The incoming code is normalised as follows. With no network it becomes -10004. Otherwise, if
     * the size reported for getFilePath is known and below a known total size, it becomes -10007.
     * Otherwise a non-positive code becomes -10006, and a positive one is kept. Example:
     * connected, 400 of 1000 bytes on disk gives -10007 whatever code arrived.
     */
    @Override
    public void onFailure(FileDownloadRecord record, int failCode, String msg) throws RemoteException {
        SpeedRecordStore.instance.removeRecord(sessionName, record.getRecordId());
        JSONObject json = recordToJson(record);
        try {
            if (!Network.isConnected()) {
                failCode = -10004;
            } else if (!TextUtils.isEmpty(record.getFilePath()) && fileutil.FileSizeFormatter.getFileSize(record.getFilePath()) != -1
                    && record.getTotalSize() != -1 && fileutil.FileSizeFormatter.getFileSize(record.getFilePath()) < record.getTotalSize()) {
                failCode = -10007;
            } else if (failCode <= 0) {
                failCode = -10006;
            }

            // The blocking service call that stores the fail code runs through
            // ThreadManager.execute instead of inside this callback.
            String basePath = DownloadSessionCenter.getInstance().resolveBasePath("app");
            // An effectively final copy is needed for the anonymous Runnable to capture.
            int finalFailCode = failCode;
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        CloudDownloadServiceManager.getInstance().getServiceBlocking().updateTaskStatus(basePath, record.getRecordId(), finalFailCode);
                    } catch (RemoteException exception) {
                        logger.logErrorRecord(record, "setRecordFailCode", finalFailCode, exception.toString());
                    }
                }
            });

            json.put("fail_code", failCode);
            json.put("fail_msg", msg);
        } catch (JSONException exception) {
            logger.logErrorRecord(record, "onFailure", failCode, exception.toString(), "errMessage", msg);
        }

        // A JSONException still lets the event go out with whatever keys were set.
        notifyWebDownloadStatus(json);
    }

    @Override
    public void onFileScanUpdate(
            FileDownloadRecord record, List<FileDownloadRecord> records, int position, int count) throws RemoteException {
    }

    @Override
    public void onVideoTransFail(FileDownloadRecord record) throws RemoteException {
    }

    @Override
    public void onFileScanStart(FileDownloadRecord record) throws RemoteException {
    }

    @Override
    public void onSessionScanEnd(boolean enabled) throws RemoteException {
    }

    @Override
    public void onFileScanFinish(FileDownloadRecord record) throws RemoteException {
    }

    @Override
    public void onRecordRefreshed(FileDownloadRecord record) throws RemoteException {
    }

    /**
     * Deletions only clear speed tracking and send no event.
     */
    @Override
    public void onSessionRecordDeleted(String recordId, boolean isCompleted) throws RemoteException {
        SpeedRecordStore.instance.removeRecord(sessionName, recordId);
    }

    @Override
    public void onFolderDownloadStart(FileDownloadRecord record, String mimeType) throws RemoteException {
    }

    @Override
    public void onSuccess(FileDownloadRecord record) throws RemoteException {
        SpeedRecordStore.instance.removeRecord(sessionName, record.getRecordId());
        JSONObject json = recordToJson(record);
        notifyWebDownloadStatus(json);

    }


    /**
     * session_id is fixed to "app" rather than this callback's session name.
     */
    @Override
    public void onSessionStateChanged(int sessionState) throws RemoteException {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", "app");
            json.put("session_state", sessionState);
        } catch (JSONException exception) {
            logger.logErrorMsg("onSessionStateChanged", exception.toString(), "sessionState", sessionState);
        }

        MessageRepository.getInstance().dispatchEventSafely("onDownloadSessionStatusChanged", json.toString());
    }

    @Override
    public void onProgressDirectly(long updateTime, FileDownloadRecord record) throws RemoteException {
    }

    /**
     * An empty id or an untracked record yields 0.
     */
    @Override
    public long getFileDownloadSpeed(String recordId) throws RemoteException {
        if (TextUtils.isEmpty(recordId)) {
            return 0;
        }
        SpeedRecordStore.RecordSpeed recordSpeed = SpeedRecordStore.instance.getRecord(sessionName, recordId);
        return recordSpeed != null ? recordSpeed.getSpeed() : 0;
    }

    /**
     * While Downloading, a null result from updateRecordSpeed suppresses the event unless
     * downloadedBytes has reached totalBytes. Any other state sends an event on every call.
     */
    @Override
    public void onProgressUpdate(FileDownloadRecord record, long downloadedBytes, long totalBytes) throws RemoteException {

        if (record.getState() == FileDownloadRecord.State.Downloading) {
            SpeedRecordStore.RecordSpeed recordSpeed =
                    SpeedRecordStore.instance.updateRecordSpeed(sessionName, record.getRecordId(), downloadedBytes, record.getCreateTime());
            if (recordSpeed == null && downloadedBytes < totalBytes) {
                return;
            }
        }

        notifyWebDownloadStatus(recordToJson(record));
    }
}
