package app.novel.bridge;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.ApkDownloader;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.clouddrive.download.DownloadCallback;
import com.uc.application.novel.offlinedownload.repository.CloudDriveOfflineDownloadRepository;
import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import auth.sms.JsonListener;

/**
 * 云盘书籍离线下载桥接类（NovelSDKEngine.getBookService()）。
 * The cloud drive book file is downloaded through the cloud drive's own download of a file by fid
 * (storage permission first, then the download service); the records the download manager reports
 * are handed to the reader's CloudDriveOfflineDownloadRepository as pushes of record_id, fid and
 * state (3 downloaded, 1 still downloading).
 * onJsonResult requests the download ({"fid", "file_name", "showToast"}), onTextResult queries the
 * record of that id and onPayloadResult sets the repository that hears the pushes (null clears it).
 */
public class AccountSwitchAction implements JsonListener, DownloadCallback {

    /** Files requested here whose first record has not been reported yet. */
    private final Set<String> requestedFids = Collections.synchronizedSet(new HashSet<>());

    private volatile CloudDriveOfflineDownloadRepository listener;

    @Override
    public void onJsonResult(JSONObject json) {
        String fid = json != null ? json.optString("fid") : null;
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        requestedFids.add(fid);
        ApkDownloader.getInstance().downloadApk(fid);
    }

    @Override
    public void onTextResult(final String recordId) {
        final CloudDriveOfflineDownloadRepository target = listener;
        if (target == null || TextUtils.isEmpty(recordId)) {
            return;
        }
        CloudDownloadServiceManager.getInstance().runWhenBound(manager -> {
            FileDownloadRecord record = null;
            try {
                record = manager.getRecord(CloudDriveHelper.getSessionId(), recordId);
            } catch (RemoteException ignore) {
                return;
            }
            // No record: the repository drops its download record.
            target.onDownloadStatePush(record != null ? toPush(record) : null);
        });
    }

    @Override
    public void onPayloadResult(ListenerTag tag) {
        listener = tag instanceof CloudDriveOfflineDownloadRepository ? (CloudDriveOfflineDownloadRepository) tag : null;
    }

    private static JSONObject toPush(FileDownloadRecord record) {
        JSONObject object = new JSONObject();
        try {
            object.put("record_id", record.getRecordId());
            object.put("fid", record.getFid());
            object.put("state", record.getState() == FileDownloadRecord.State.Downloaded ? 3 : 1);
        } catch (JSONException ignore) {
        }
        return object;
    }

    private void onRecord(FileDownloadRecord record) {
        CloudDriveOfflineDownloadRepository target = listener;
        if (target == null || record == null) {
            return;
        }
        if (requestedFids.remove(record.getFid())) {
            target.onDownloadStarted(record.getFid(), record.getRecordId());
        }
        target.onDownloadStatePush(toPush(record));
    }

    @Override
    public void onSessionUpdated(String sessionId) {
    }

    @Override
    public void onProgressUpdate(int downloadPercent) {
    }

    @Override
    public void onRecordChanged(FileDownloadRecord record, JSONObject callback) {
        onRecord(record);
    }

    @Override
    public void onStateChanged(FileDownloadRecord record, JSONObject callback) {
        onRecord(record);
    }

    @Override
    public void onDownloadComplete(FileDownloadRecord record, JSONObject callback) {
        CloudDriveOfflineDownloadRepository target = listener;
        if (target != null && record != null) {
            target.onDownloadFinishPush(toPush(record));
        }
    }

    @Override
    public void onDownloadFailed(FileDownloadRecord record, int errorCode, String message, JSONObject callback) {
    }
}
