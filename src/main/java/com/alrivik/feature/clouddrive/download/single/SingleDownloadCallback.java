/*
 * Receives download events from the file download service for the single-download session and
 * relays them to Flutter as JSON under one event name. Only success, failure and progress are
 * forwarded; the other callbacks are empty, and getFileDownloadSpeed reports 0. Each forwarded
 * record goes through recordToJson and then notifyWeb, which throttles state-1 updates to one per
 * 200 ms. Failures also get a rewritten fail_code, and their record is deleted from the service on
 * a worker thread.
 */
package com.alrivik.feature.clouddrive.download.single;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.FileDownloadCallback;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.DownloadSessionCenter;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.thread.ThreadManager;

import fileutil.FileSizeFormatter;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleDownloadCallback extends FileDownloadCallback.FileDownloadCallbackStub {
    private final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("SingleCallback");
    /**
     * Time of the last dispatch of any kind. It starts at 0, so the first state-1 update is never
     * throttled.
     */
    private long lastNotifyTime;

    private void notifyWeb(JSONObject recordJson) {
        String action = "onSingleDownloadTaskStatusChanged";
        String json = recordJson.toString();
        // Logged before the throttle check, so dropped updates still appear in the log.
        logger.logEvent("notifyToWeb", "json", json);

        // Only state code 1 is throttled, and dropped events are not queued. Every dispatch resets
        // the timer. For example, state-1 events 150 ms and 210 ms after a dispatch: the first is
        // dropped and the second goes out.
        if (recordJson.optInt("state") == 1) {
            // 最长200ms 回传一次
            if (System.currentTimeMillis() - lastNotifyTime < 200L) {
                return;
            }
        }
        FlutterViewManager.getInstance().dispatchEventSafely(action, json);
        lastNotifyTime = System.currentTimeMillis();
    }

    /**
     * Copies record fields and meta-info entries into a fresh object. If any put or lookup throws
     * JSONException, the error is logged and the object is returned with only the fields set
     * before the failure.
     */
    public static JSONObject recordToJson(FileDownloadRecord record) {
        JSONObject js = new JSONObject();
        try {
            js.put("record_id", record.getRecordId());
            js.put("fid", record.getMetaInfo().getString("fid"));
            js.put("source", record.getMetaInfo().optString("source"));
            js.put("file_name", record.getFileName());
            js.put("content_type", record.getContentType());
            js.put("md5", record.getMD5());
            // The record keeps its directory and file name apart; file_path is the full path
            // joined from both.
            File file = new File(record.getFilePath(), record.getFileName());
            js.put("file_path", file.toString());
            js.put("total_size", record.getTotalSize());
            js.put("downloaded_size", record.getDownloadedSize());
            js.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            js.put("state", record.getState().code());
            js.put("fail_code", record.getMetaInfo().optInt("fail_code"));
            js.put("show_toast", record.getShowToastFlag());
        } catch (JSONException e) {
            DownloadLog.createLogger("SingleCallback").logErrorRecordMsg(record, "recordToJSON", e.toString());
        }
        return js;
    }

    /**
     * This and the other empty overrides accept the event and do nothing, so the web side never
     * hears about state changes, scanning, transcoding or session events.
     */
    @Override
    public void onStateUpdate(FileDownloadRecord record) throws RemoteException {

    }

    @Override
    public void onVideoTransCoding(FileDownloadRecord record) throws RemoteException {

    }

    @Override
    public void onVideoTransFail(FileDownloadRecord record) throws RemoteException {

    }

    @Override
    public void onFileScanStart(FileDownloadRecord record) throws RemoteException {

    }

    @Override
    public void onFileScanUpdate(FileDownloadRecord record, List<FileDownloadRecord> list, int i, int tip) throws RemoteException {

    }

    @Override
    public void onFileScanFinish(FileDownloadRecord record) throws RemoteException {

    }

    @Override
    public void onSuccess(FileDownloadRecord fileDownloadRecord) throws RemoteException {
        JSONObject js = recordToJson(fileDownloadRecord);
        notifyWeb(js);
    }

    @Override
    public void onFailure(FileDownloadRecord fileDownloadRecord, int errorCode, String errMessage) throws RemoteException {
        JSONObject js = recordToJson(fileDownloadRecord);
        try {
            if (!Network.isConnected()) {
                errorCode = -10004;
            } else if (!TextUtils.isEmpty(fileDownloadRecord.getFilePath())
                    && FileSizeFormatter.getAvailableSize(fileDownloadRecord.getFilePath()) != -1
                    && fileDownloadRecord.getTotalSize() != -1 && FileSizeFormatter.getAvailableSize(fileDownloadRecord.getFilePath()) < fileDownloadRecord.getTotalSize()) {
                // The space branch is reached only with a non-empty path and when neither the
                // available size nor the total size is -1. For example, 50 MB free for a 120 MB
                // file lands here.
                errorCode = -10007;
            } else if (errorCode <= 0) {
                errorCode = -10006;
            }

            // The base path is resolved on the calling thread and captured for the deletion task.
            final String basePath = DownloadSessionCenter.getInstance().resolveBasePath("single_download");
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getServiceBlocking may wait for the service, which is why this runs on a
                        // worker thread. A RemoteException is dropped, so the web still receives
                        // the failure event even if the record stays.
                        CloudDownloadServiceManager.getInstance().getServiceBlocking().deleteRecord(basePath, fileDownloadRecord.getRecordId(), true);
                    } catch (RemoteException e) {
                        // ignore
                    }
                }
            });
            // These puts replace the fail_code that recordToJson took from meta info, and add the
            // service's message.
            js.put("fail_code", errorCode);
            js.put("fail_msg", errMessage);
        } catch (JSONException e) {
            logger.logErrorRecord(fileDownloadRecord, "onFailure", errorCode, e.toString(), "errMessage", errMessage);
        }
        // Sent outside the try, so a JSON error still dispatches whatever object was built.
        notifyWeb(js);
    }

    @Override
    public void onProgressDirectly(long l, FileDownloadRecord fileDownloadRecord) throws RemoteException {

    }

    @Override
    public void onFolderDownloadStart(FileDownloadRecord fileDownloadRecord, String s) throws RemoteException {

    }

    /**
     * Always 0, whatever id is asked for.
     */
    @Override
    public long getFileDownloadSpeed(String s) throws RemoteException {
        return 0;
    }

    @Override
    public void onRecordRefreshed(FileDownloadRecord fileDownloadRecord) throws RemoteException {

    }

    @Override
    public void onSessionScanEnd(boolean calb) throws RemoteException {

    }

    /**
     * The two long arguments are not used; each tick is rebuilt from the record, and notifyWeb
     * drops state-1 ticks that come within 200 ms of the last dispatch.
     */
    @Override
    public void onProgressUpdate(FileDownloadRecord fileDownloadRecord, long l, long l1) throws RemoteException {
        JSONObject js = recordToJson(fileDownloadRecord);
        notifyWeb(js);
    }

    @Override
    public void onSessionRecordDeleted(String s, boolean b) throws RemoteException {

    }

    @Override
    public void onSessionStateChanged(int state) throws RemoteException {

    }
}
