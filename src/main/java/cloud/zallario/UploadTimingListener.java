/*
 * Listens to upload record and session events. It accumulates each record's upload time and
 * completes the server-side upload. startTimes maps a record id to the uptime of its last progress
 * callback, and each progress event adds the gap since the previous one to the record. The entry
 * is dropped on completion, failure, cancel, pause, suspend or a session-wide stop, so the next
 * interval restarts from the next progress event. finishUpload posts the task id and object key to
 * a finish endpoint and stores the returned fid and thumbnail. Most other callbacks do nothing.
 */
package cloud.zallario;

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

import uploadapi.UploadListener;

import java.util.Objects;

import java.util.HashMap;
import java.util.List;

import ossapi.OssResult;

import org.json.JSONObject;

public class UploadTimingListener implements UploadListener {
    private final HashMap<String, Long> startTimes = new HashMap<>();

    /**
     * Holds the listener's monitor and the map's lock. The map lock is the one shared with
     * onUploadProgress and onSessionStateChanged.
     */
    private synchronized void removeRecordTiming(FileUploadRecord record) {
        synchronized (this.startTimes) {
            this.startTimes.remove(record.getRecordId());
        }
    }

    @Override // uploadapi.UploadListener
    public void onRecordCompleted(FileUploadRecord record) {
        Objects.toString(record);
        removeRecordTiming(record);
    }

    @Override // uploadapi.UploadListener
    public void onRecordFailed(FileUploadRecord record, int errorCode, String errorMessage) {
        Objects.toString(record);
        removeRecordTiming(record);
    }

    @Override // uploadapi.UploadListener
    public void onUploadProgress(FileUploadRecord record, long current, long total) {
        Objects.toString(record);
        // The first progress event for a record only stores a start time, and later events add the
        // gap. Example: events at uptime 1000 and 1600 add 600 ms to the record.
        synchronized (this.startTimes) {
            Long startTime = this.startTimes.get(record.getRecordId());
            long now = SystemClock.uptimeMillis();
            // A missing or non-positive entry adds nothing.
            if (startTime != null && startTime.longValue() > 0) {
                record.appendTotalTime(now - startTime.longValue());
            }
            // SystemClock.uptimeMillis stops during deep sleep, so time the device spends asleep
            // is not counted.
            this.startTimes.put(record.getRecordId(), Long.valueOf(now));
        }
    }

    @Override // uploadapi.UploadListener
    public void onRecordCancelled(FileUploadRecord record) {
        removeRecordTiming(record);
    }

    @Override // uploadapi.UploadListener
    public void onStateChanged(FileUploadRecord record, FileUploadRecord.State state) {
        Objects.toString(record);
        Objects.toString(state);
        // This checks the record's current state, not the state argument. Pausing or suspending
        // drops the entry, so the paused interval is not added when progress resumes.
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            removeRecordTiming(record);
        }
    }

    @Override // uploadapi.UploadListener
    public void onFileEvent(FileUploadRecord record, String eventName, int statusCode, long timestamp, String errorMessage) {
    }

    @Override // uploadapi.UploadListener
    public RetryDecision shouldRetry(OssUploadTask task, int errorCode, String errorMessage, int retryCount) {
        // Every error gets RetryDecision.DEFAULT, whatever its code or retry count.
        return RetryDecision.DEFAULT;
    }

    @Override // uploadapi.UploadListener
    public void finishUpload(FileUploadRecord record) throws Exception {
        Objects.toString(record);
        // Without an upload id no request is sent. This is the case for a record the preparer
        // found already finished, which keeps the fid from the pre step.
        if (!TextUtils.isEmpty(record.getUploadId())) {
            CDParamsService instance = CDParamsService.getInstance();
            ReleaseConfig.isDevRelease();
            String prefix = CloudDriveHelper.signUrl(instance.getParam("ddlearn_upload_finish", "https://api.upload.example/ddstudy/file/upload/finish?uc_param_str=utpcsnnnvebipfdnprfr"));
            JSONObject json = new JSONObject();
            json.put("task_id", record.getMetaInfo().optString("task_id"));
            json.put("obj_key", record.getObjectKey());
            json.toString();
            // Unlike the pre request, this body is sent unencrypted and without a content-encoding
            // header.
            byte[] requestBytes = json.toString().getBytes();
            HttpResponse res = Http.post(prefix, requestBytes).contentType("application/json").addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
            String bodyStr = CloudDriveHelper.readResponseBody(res);
            int status = res.statusCode();
            // Unlike in the preparer, status 400 here counts as a network error.
            if (status != 200) {
                throw new ErrorCodeException(status, "network error");
            } else if (TextUtils.isEmpty(bodyStr)) {
                throw new ErrorCodeException(0, "decrypt error");
            } else {
                JSONObject json2 = new JSONObject(bodyStr);
                int code = json2.getInt("code");
                if (code != 0) {
                    throw new ErrorCodeException(code, json2.optString("message"));
                }
                JSONObject resData = json2.getJSONObject("data");
                // Overwrites fid and thumbnail in meta info, storing empty strings when the keys
                // are absent.
                record.getMetaInfo().put("fid", resData.optString("fid"));
                record.getMetaInfo().put("thumbnail", resData.optString("thumbnail"));
            }
        }
    }

    @Override
    public void onRecordAdded(FileUploadRecord record) {
    }

    @Override
    public void onRecordsRestored(List records, UploadListener.UploadListCallback callback) {
    }

    @Override
    public void onRecordResumed(FileUploadRecord record) {
    }

    @Override
    public void onRecordEvent(FileUploadRecord record, int eventCode) {
    }

    @Override
    public void onChunkError(FileUploadRecord record, long offset, int errorCode, String errorMessage) {
    }

    @Override
    public void onUploadError(FileUploadRecord record, int statusCode, long requestTime, long sessionTime, long elapsedTime, Exception exception, HashMap headers, boolean doubleWrite) {
    }

    @Override
    public void onRecordsLoaded(List<FileUploadRecord> records, UploadListener.UploadListCallback callback) {
        Objects.toString(records);
        // The callback reports success only for a non-empty list and a non-null callback. A null
        // or empty list never calls back.
        if (records != null && !records.isEmpty() && callback != null) {
            callback.onResult(true, 0, null);
        }
    }

    @Override
    public void onSessionStateChanged(String sessionId, int sessionState, int uploadTimesMultiple) {
        // Clear-all, pause-all and suspend drop every start time, so each record's next progress
        // event starts a fresh interval.
        if (sessionState == FileUploadSession.SessionState.ClearAll.code() || sessionState == FileUploadSession.SessionState.PauseAll.code() || sessionState == FileUploadSession.SessionState.Suspend.code()) {
            synchronized (this.startTimes) {
                this.startTimes.clear();
            }
        }
    }

    @Override
    public void onSessionPartsChanged(OssUploadTask task, List parts) {
    }

    @Override
    public String getRecordTag(FileUploadRecord record) {
        // No record gets a tag.
        return null;
    }

    @Override
    public void onRecordInfoChanged(FileUploadRecord record, String key, String value) {
    }

    @Override
    public void onPartUploaded(FileUploadRecord record, OssResult result, int partNumber, long partSize) {
    }
}
