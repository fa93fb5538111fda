/*
 * Forwards upload session callbacks to page scripts as global JS events posted through MessageBus,
 * and toJson turns each record into the event's payload. Record state changes, failures, aborts,
 * successes, removals and progress all go out as onUploadStateChange, while session state goes out
 * as onUploadSessionStateChange. Progress is throttled per record through speedSamples, which
 * terminal callbacks and pauses clear, so a resumed upload starts from a fresh sample.
 */
package app.tellenor;

import android.os.RemoteException;
import android.os.SystemClock;

import cloud.alvania.upload.SessionCallbackStub;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.Network;

import java.io.File;
import java.util.HashMap;

import messaging.MessageBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns upload session callbacks into "tellenor.*" global JS events and throttles progress events
 * per record.
 */
public class TelleNorUploadListener extends SessionCallbackStub {
    /**
     * The last accepted progress point for one record: uptime in milliseconds, the bytes uploaded
     * at that time, and the speed computed there.
     */
    static class SpeedSample {
        long timeMillis;
        long uploadedBytes;
        long speedBytesPerSec;
    }

    /**
     * Keyed by record ID. An entry lives from a record's first progress callback until the record
     * succeeds, fails, aborts, is removed or pauses.
     */
    private final HashMap<String, SpeedSample> speedSamples = new HashMap<>();

    /**
     * Metadata fields use optString, so a missing key becomes an empty string. A JSONException
     * stops the fill early, and whatever was put so far is returned.
     */
    public static JSONObject toJson(FileUploadRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("record_id", record.getRecordId());
            json.put("file_path", record.getFilePath());
            // The file name is the last segment of file_path.
            json.put("file_name", new File(record.getFilePath()).getName());
            json.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
            json.put("source", record.getMetaInfo().optString("source"));
            json.put("content_type", record.getContentType());
            json.put("total_size", record.getTotalSize());
            long createTime = record.getCreateTime();
            // Times of zero or less are left out rather than sent.
            if (createTime > 0) {
                json.put("create_time", createTime);
            }
            long finishTime = record.getFinishTime();
            if (finishTime > 0) {
                json.put("finish_time", finishTime);
            }
            json.put("state", record.getState().code());

            json.put("md5", record.getMD5());
            json.put("sha1", record.getSHA1());
            json.put("fid", record.getMetaInfo().optString("fid"));
            json.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            json.put("uploaded_size", record.getUploadedSize());
            json.put("acc_range", record.getMetaInfo().optString("acc_range"));
            json.put("cloud_note_url", record.getMetaInfo().optString("cloud_note_url"));
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public void onUploadAborted(FileUploadRecord record, int reason, String errorMsg) throws RemoteException {
        JSONObject json = toJson(record);
        if (record.getState() == FileUploadRecord.State.DeleteFail) {
            try {
                json.put("fail_code", reason);
                if (!Network.isConnected()) {
                    json.put("fail_code", -10004);
                }
                else if (reason <= 0) {
                    json.put("fail_code", -10006);
                }
                json.put("fail_msg", errorMsg);
            } catch (JSONException e) {
            }
        }
        sendJsEvent("tellenor.onUploadStateChange", json);
        speedSamples.remove(record.getRecordId());
    }

    /**
     * Wraps the name and payload in a map and posts it as MSG_SEND_GLOBAL_JS_EVENT, with both
     * integer arguments set to zero.
     */
    public void sendJsEvent(String eventName, JSONObject json) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("event_name", eventName);
        params.put("event_params", json);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, params);
    }

    @Override
    public void onSessionStateChanged(int state) throws RemoteException {
        JSONObject json = new JSONObject();
        try {
            json.put("session_state", state);
        } catch (JSONException e) {
        }
        sendJsEvent("tellenor.onUploadSessionStateChange", json);
    }

    @Override
    public void onUploadFailed(FileUploadRecord record, int errorCode, String msg) throws RemoteException {
        JSONObject json = toJson(record);
        try {
            json.put("fail_code", errorCode);
            // Same override order as onUploadAborted: offline first, then codes of zero or less.
            if (!Network.isConnected()) {
                // no network available
                json.put("fail_code", -10004);
            }
            else if (errorCode <= 0) {
                json.put("fail_code", -10006);
            }
            json.put("fail_msg", msg);
        } catch (JSONException e) {
        }
        sendJsEvent("tellenor.onUploadStateChange", json);
        speedSamples.remove(record.getRecordId());
    }

    /**
     * No event is sent on start; the first progress callback is what creates the speed sample.
     */
    @Override
    public void onUploadStarted(FileUploadRecord record) throws RemoteException {

    }

    @Override
    public void onUploadSuccess(FileUploadRecord record) throws RemoteException {
        JSONObject json = toJson(record);
        sendJsEvent("tellenor.onUploadStateChange", json);
        speedSamples.remove(record.getRecordId());
    }

    @Override
    public void onRecordRemoved(FileUploadRecord record) throws RemoteException {
        JSONObject json = toJson(record);
        sendJsEvent("tellenor.onUploadStateChange", json);
        speedSamples.remove(record.getRecordId());
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, long current, long total) throws RemoteException {

        // Sends at most about one event per second per record. Example: a first call at uptime 0
        // with 0 bytes stores a sample and sends speed 0. A call at 500 ms is dropped. A call at
        // 1500 ms with 3,000,000 bytes gives 3,000,000 / 1.5 = 2,000,000 bytes per second and
        // moves the sample forward.
        SpeedSample sample = null;
        long now = SystemClock.uptimeMillis();
        String recordId = record.getRecordId();
        if (speedSamples.containsKey(recordId)) {
            sample = speedSamples.get(recordId);
            long timeDelta = now - sample.timeMillis;
            long bytesDelta = current - sample.uploadedBytes;
            // A rejected call leaves the stored sample untouched, so the next delta is measured
            // from the last accepted point. A call that brings no new bytes is also rejected.
            if (timeDelta <= 1000 || bytesDelta <= 0) {
                sample = null;
            }
            else {
                sample.timeMillis = now;
                sample.uploadedBytes = current;
                float seconds = timeDelta / 1000f;
                sample.speedBytesPerSec = (long) (bytesDelta / seconds);
            }
        }
        else {
            sample = new SpeedSample();
            sample.speedBytesPerSec = 0;
            sample.timeMillis = now;
            sample.uploadedBytes = current;
            speedSamples.put(recordId, sample);
        }

        // A rejected call is still sent once current reaches total, so the final progress always
        // goes out, with speed 0 in that case.
        if (sample == null && current < total) {
            return; // skip callback
        }
        JSONObject json = toJson(record);
        try {
            json.put("speed", sample == null ? 0 : sample.speedBytesPerSec);
        } catch (JSONException e) {
        }
        sendJsEvent("tellenor.onUploadStateChange", json);
    }

    @Override
    public void onRecordStateChanged(FileUploadRecord record) throws RemoteException {
        JSONObject json = toJson(record);
        sendJsEvent("tellenor.onUploadStateChange", json);
        // Dropping the sample on pause means the next progress call after resuming starts over
        // with speed 0.
        if (record.getState() == FileUploadRecord.State.Pause) {
            speedSamples.remove(record.getRecordId());
        }
    }

}
