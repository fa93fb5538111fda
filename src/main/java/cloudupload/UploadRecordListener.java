/*
 * Listens to upload-core callbacks and keeps one piece of state: a map from record id to the
 * uptime of that record's latest progress callback. onProgress adds each gap between progress
 * calls to the record's total time. Entries are dropped on pause, suspend, failure, success and
 * delete, and the whole map is wiped on some session-wide changes, so idle time is not counted as
 * upload time. completeUpload sends the finish request and stores the returned file info in the
 * record's metadata. Most other callbacks have empty bodies.
 */
package cloudupload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.model.RetryDecision;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import uploadcore.UploadListener;

import java.util.Objects;

import java.util.HashMap;
import java.util.List;

import ossapi.OssResult;

import tellenor.TelleNorUrls;

import org.json.JSONObject;

public class UploadRecordListener implements UploadListener {
    /**
     * Every access locks this map itself, so the remove, clear and read-modify-write in onProgress
     * never interleave.
     */
    private final HashMap<String, Long> startTimes = new HashMap<>();

    /**
     * Dropping the entry means the next progress call for this record only stores a fresh stamp
     * and does not count the idle gap.
     */
    private synchronized void removeRecord(FileUploadRecord fileUploadRecord) {
        synchronized (this.startTimes) {
            this.startTimes.remove(fileUploadRecord.getRecordId());
        }
    }

    @Override // uploadcore.UploadListener
    public void onRecordInserted(FileUploadRecord fileUploadRecord) {
    }

    @Override // uploadcore.UploadListener
    public String getExtraInfo(FileUploadRecord fileUploadRecord) {
        return null;
    }

    @Override // uploadcore.UploadListener
    public void onMetaChanged(FileUploadRecord fileUploadRecord, String str, String str2) {
    }

    /**
     * Tests the record's current state rather than the state argument; only Pause and Suspend drop
     * the timing entry.
     */
    @Override // uploadcore.UploadListener
    public void onStateChanged(FileUploadRecord fileUploadRecord, FileUploadRecord.State state) {
        Objects.toString(fileUploadRecord);
        Objects.toString(state);
        if (fileUploadRecord.getState() == FileUploadRecord.State.Pause || fileUploadRecord.getState() == FileUploadRecord.State.Suspend) {
            removeRecord(fileUploadRecord);
        }
    }

    /**
     * Reports success with code 0 whenever a non-empty list and a callback are given; a null or
     * empty list, or a null callback, gets no reply at all.
     */
    @Override // uploadcore.UploadListener
    public void onRecordsAdded(List<FileUploadRecord> list, UploadListener.UploadListCallback uploadListCallback) {
        Objects.toString(list);
        if (list != null && !list.isEmpty() && uploadListCallback != null) {
            uploadListCallback.onResult(true, 0, null);
        }
    }

    @Override // uploadcore.UploadListener
    public void onUploadFailed(FileUploadRecord fileUploadRecord, int i, String str) {
        Objects.toString(fileUploadRecord);
        removeRecord(fileUploadRecord);
    }

    @Override // uploadcore.UploadListener
    public void onUploadSucceeded(FileUploadRecord fileUploadRecord) {
        Objects.toString(fileUploadRecord);
        removeRecord(fileUploadRecord);
    }

    /**
     * Leaves retry handling to RetryDecision.DEFAULT whatever the task or error.
     */
    @Override // uploadcore.UploadListener
    public RetryDecision getRetryDecision(OssUploadTask ossUploadTask, int i, String str, int i2) {
        return RetryDecision.DEFAULT;
    }

    @Override // uploadcore.UploadListener
    public void onUploadStat(FileUploadRecord fileUploadRecord, int i, long j, long j2, long j3, Exception exc, HashMap hashMap, boolean z) {
    }

    /**
     * Only the ClearAll, PauseAll and Suspend session codes wipe every timing entry; any other
     * code leaves the map as is.
     */
    @Override // uploadcore.UploadListener
    public void onSessionStateChanged(String str, int i, int i2) {
        if (i == FileUploadSession.SessionState.ClearAll.code() || i == FileUploadSession.SessionState.PauseAll.code() || i == FileUploadSession.SessionState.Suspend.code()) {
            synchronized (this.startTimes) {
                this.startTimes.clear();
            }
        }
    }

    @Override // uploadcore.UploadListener
    public void onPartFailed(FileUploadRecord fileUploadRecord, String str, int i, long j, String str2) {
    }

    @Override // uploadcore.UploadListener
    public void onRecordsRemoved(List list, UploadListener.UploadListCallback uploadListCallback) {
    }

    @Override // uploadcore.UploadListener
    public void onPartsListed(OssUploadTask ossUploadTask, List list) {
    }

    @Override // uploadcore.UploadListener
    public void onRecordUpdated(FileUploadRecord fileUploadRecord, int i) {
    }

    @Override // uploadcore.UploadListener
    public void onPartUploaded(FileUploadRecord fileUploadRecord, OssResult ossResult, int i, long j) {
    }

    @Override // uploadcore.UploadListener
    public void onRecordRemoved(FileUploadRecord fileUploadRecord) {
    }

    @Override // uploadcore.UploadListener
    public void onRecordDeleted(FileUploadRecord fileUploadRecord) {
        removeRecord(fileUploadRecord);
    }

    // Adds the time since the previous progress call to the record's total upload time.
    @Override // uploadcore.UploadListener
    public void onProgress(FileUploadRecord fileUploadRecord, long j, long j2) {
        Objects.toString(fileUploadRecord);
        synchronized (this.startTimes) {
            Long l = startTimes.get(fileUploadRecord.getRecordId());
            long uptimeMillis = SystemClock.uptimeMillis();
            // Example: a stored stamp of 10000 and a current uptime of 10250 add 250 ms, and the
            // stamp becomes 10250; the first call for a record only stores the stamp.
            if (l != null && l.longValue() > 0) {
                fileUploadRecord.appendTotalTime(uptimeMillis - l.longValue());
            }
            startTimes.put(fileUploadRecord.getRecordId(), uptimeMillis);
        }
    }

    @Override // uploadcore.UploadListener
    public void onTransferStat(FileUploadRecord fileUploadRecord, long j, int i, String str) {
    }

    /**
     * Does nothing when the record has no upload id, as when the request step found the file
     * already finished and marked it Uploaded without setting one.
     */
    @Override // uploadcore.UploadListener
    public void completeUpload(FileUploadRecord fileUploadRecord) throws Exception {
        Objects.toString(fileUploadRecord);
        if (!TextUtils.isEmpty(fileUploadRecord.getUploadId())) {
            CDParamsService service = CDParamsService.getInstance();
            ReleaseConfig.isDevRelease();
            String url = CloudDriveHelper.signUrl(TelleNorUrls.resolve(service.getParam("tellenor_upload_finish", "https://cloud-note.example/note/file/upload_complete?uc_param_str=frprvesvutpcmi")), true);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("task_id", fileUploadRecord.getMetaInfo().optString("task_id"));
            jSONObject.put("obj_key", fileUploadRecord.getObjectKey());
            jSONObject.put("note_id", fileUploadRecord.getMetaInfo().optString("note_id"));
            jSONObject.toString();
            HttpResponse response = Http.post(url, jSONObject.toString().getBytes()).contentType("application/json").addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
            String body = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();
            // Same order of checks as the auth request: HTTP status first, then an empty body,
            // then the server code.
            if (statusCode != 200) {
                throw new ErrorCodeException(statusCode, "network error");
            } else if (!TextUtils.isEmpty(body)) {
                JSONObject jSONObject2 = new JSONObject(body);
                int code = jSONObject2.getInt("code");
                if (code == 0) {
                    JSONObject jSONObject3 = jSONObject2.getJSONObject("data");
                    // fid and thumbnail come from data, while cloud_note_url is read from the top
                    // level of the reply.
                    fileUploadRecord.getMetaInfo().put("fid", jSONObject3.optString("fid"));
                    fileUploadRecord.getMetaInfo().put("thumbnail", jSONObject3.optString("thumbnail"));
                    fileUploadRecord.getMetaInfo().put("cloud_note_url", jSONObject2.optString("cloud_note_url"));
                    return;
                }
                throw new ErrorCodeException(code, jSONObject2.optString("message"));
            } else {
                throw new ErrorCodeException(0, "decrypt error");
            }
        }
    }
}
