/*
 * Coordinates USB-to-cloud uploads through one app-wide instance, which also acts as the
 * uploader's listener for that session. startUpload splits the chosen files into batches and hands
 * them to a worker-thread task. registerSession passes this object to UploadSession, so the
 * uploader's success and failure callbacks come back here and become status reports.
 * buildStatusJson counts the session's records by state into the JSON the page receives. That JSON
 * goes out either on request through queryStatusAsync or pushed through reportStatus with a
 * two-second throttle.
 */
package fileupload;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.CompleteTask;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.usbextend.UsbThreadManager;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uploadlistener.UploadListenerStub;
import app.usb.scan.UsbDeviceHandler;

public class UsbUploadManager extends UploadListenerStub {
    private final UploadSession session = new UploadSession();
    private String deviceMake;
    private String deviceMode;
    /**
     * Uptime in milliseconds of the last pushed report; starting at 0 lets the first report
     * through once uptime exceeds two seconds.
     */
    private long lastReportTime = 0;

    public UsbUploadManager() {
    }

    /**
     * Holder is initialized on first access, so the instance is created lazily and only once, by
     * class initialization.
     */
    public static UsbUploadManager getInstance() {
        return Holder.instance;
    }

    public void registerSession() {
        // Passes this manager as the FileUploadListener, so the uploader's callbacks for the
        // session arrive at the on* methods below.
        this.session.register(this);
    }

    public void unregisterSession() {
        this.session.unregister();
    }

    public static void queryStatusAsync(UsbUploadManager usbUploadManager, FileUploader uploader, ValueCallback callback) {
        // With a device connected, the status goes to the callback on the main thread; it is null
        // if buildStatusJson failed. Otherwise the current session is cleared and the callback
        // gets an empty object.
        if (UsbDeviceHandler.getInstance().isConnected()) {
            JSONObject status = usbUploadManager.buildStatusJson(uploader);
            UsbThreadManager.runOnMain(() -> callback.onReceiveValue(status));
        } else {
            CloudUploadDispatcher.getInstance().requestUploader(new SessionReadyListener());
            UsbThreadManager.runOnMain(new EmptyCallbackTask(callback));
        }
    }

    public static void startUpload(UsbUploadManager usbUploadManager, String deviceBrand, String deviceMi, List fileList, String dirName, String albumToken, FileUploader uploader) {
        String sessionId = UsbSession.getSessionId();
        // Without a session id nothing happens, and the device fields keep their previous values.
        if (!TextUtils.isEmpty(sessionId)) {
            List<List> existFileList;
            usbUploadManager.deviceMake = deviceBrand;
            usbUploadManager.deviceMode = deviceMi;
            List<FileUploadRecord> importFileList = new ArrayList<>();
            if (fileList == null || fileList.isEmpty()) {
                existFileList = new ArrayList<>();
            } else {
                existFileList = new ArrayList<>();
                // split the file list into batches of at most 500 entries
                int beginPos = 0;
                final int maxSize = 500;
                final int total = fileList.size();
                // Ceiling division: 1201 files give (1201 + 499) / 500 = 3 batches, namely
                // [0,500), [500,1000) and [1000,1201); beginPos counts batches, not items.
                int segmentCount = (total + maxSize - 1) / maxSize;
                while (beginPos < segmentCount) {
                    int startIndex = beginPos * maxSize;
                    beginPos++;
                    // Batches are subList views over fileList, so fileList must not have items
                    // added or removed until the worker task has read them.
                    existFileList.add(fileList.subList(startIndex, Math.min(beginPos * maxSize, total)));
                }
            }
            UsbThreadManager.runOnWorker(new FileIdQueryTask(existFileList, deviceMi, deviceBrand, dirName, albumToken, importFileList, uploader, sessionId));
        }
    }

    public static void reportStatus(UsbUploadManager usbUploadManager, FileUploader uploader) {
        JSONObject status = usbUploadManager.buildStatusJson(uploader);
        if (status != null) {
            long now = SystemClock.uptimeMillis();
            JSONObject running = status.optJSONObject("running");
            // A missing running object counts as zero, which lets the report through.
            int runningCount = running != null ? running.optInt("count") : 0;
            // report at most every 2 seconds, unless nothing is running anymore
            if (now - usbUploadManager.lastReportTime > 2000L || runningCount == 0) {
                // After a report at 10000 ms, an event at 11500 ms with 3 running is dropped, not
                // queued. One at 11500 ms with 0 running is sent, so the report after uploads stop
                // is not throttled.
                usbUploadManager.lastReportTime = now;
                UsbThreadManager.runOnMain(new UploadChangedNotifier(status));
            }
        }
    }

    private JSONObject buildStatusJson(FileUploader uploader) {
        JSONObject json;
        String sessionId = UsbSession.getSessionId();
        // Returns null when there is no session id, or when any uploader call or JSON step throws.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        try {
            long uploadedCount = uploader.countRecords(sessionId, FileUploadRecord.State.Uploaded.code());
            long failCount = uploader.countRecords(sessionId, FileUploadRecord.State.Fail.code());
            long runningCount = uploader.countRecords(sessionId, FileUploadRecord.State.Uploading.code()) + uploader.countRecords(sessionId, FileUploadRecord.State.Queueing.code());
            FileUploadRecord failRecord = null;
            if (failCount > 0) {
                // Only the first returned failed record supplies fail_code.
                List<FileUploadRecord> failRecords = uploader.queryRecords(sessionId, String.valueOf(FileUploadRecord.State.Fail.code()), 0, 1);
                failRecord = failRecords.get(0);
            }
            json = new JSONObject();
            // org.json drops a key put with a null value, so device_make and device_mode are
            // absent until startUpload has set them.
            json.put("device_make", this.deviceMake);
            json.put("device_mode", this.deviceMode);
            JSONObject success = new JSONObject();
            success.put("count", uploadedCount);
            json.put("success", success);
            JSONObject running = new JSONObject();
            running.put("count", runningCount);
            json.put("running", running);
            JSONObject fail = new JSONObject();
            fail.put("count", failCount);
            if (failRecord != null) {
                int state = failRecord.getUploadStateCode();
                int code = CompleteTask.getFailCode(failRecord.getFilePath(), state);
                // A disconnected device replaces the computed code with 90014 and takes precedence
                // over the no-network code -10004; with both connected, getFailCode's result
                // stands.
                if (!UsbDeviceHandler.getInstance().isConnected()) {
                    code = 90014;
                } else if (!NetworkUtil.isNetworkConnected()) {
                    code = -10004;
                }
                fail.put("fail_code", code);
            }
            json.put("fail", fail);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUploadSuccess(FileUploadRecord record) throws RemoteException {
        // Success and failure are handed to worker tasks, so the callback thread only enqueues
        // work; the other upload events are ignored.
        UsbThreadManager.runOnWorker(new UploadSuccessTask(this, record));
    }

    @Override
    public void onUploadQueued(FileUploadRecord fileUploadRecord) throws RemoteException {
    }

    @Override
    public void onQueueCountChanged(int cnt) throws RemoteException {
    }

    @Override
    public void onUploadFail(FileUploadRecord record, int code, String reason) throws RemoteException {
        UsbThreadManager.runOnWorker(new UploadStateTask(this, record));
    }

    @Override
    public void onUploadStart(FileUploadRecord fileUploadRecord) throws RemoteException {
    }

    @Override
    public void onUploadProgress(FileUploadRecord fileUploadRecord, long current, long total) throws RemoteException {
    }

    @Override
    public void onUploadError(FileUploadRecord fileUploadRecord, int code, String message) throws RemoteException {
    }

    @Override
    public void onUploadPause(FileUploadRecord fileUploadRecord) throws RemoteException {
    }

    static class Holder {
        static UsbUploadManager instance = new UsbUploadManager();

        Holder() {
        }
    }

}
