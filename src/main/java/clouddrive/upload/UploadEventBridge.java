/*
 * Bridges upload-service callbacks to the web page. Each callback turns a FileUploadRecord into
 * the JSON shape agreed with the web side via toJson and sends it as the
 * ddfileupload.onUploadStateChange event. Failure and delete-failure callbacks add a normalized
 * fail_code and fail_msg. Progress callbacks keep a per-record SpeedSample to compute speed and to
 * throttle events. Success, stop, failure, deletion and pause drop that record's sample, so a
 * later run starts measuring from scratch.
 */
package clouddrive.upload;

import android.os.RemoteException;
import android.os.SystemClock;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.ucweb.common.util.network.Network;

import java.io.File;
import java.util.HashMap;

import cloud.alvania.upload.SessionCallbackStub;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventBridge extends SessionCallbackStub {
    /**
     * Keyed by record id. An entry lives from the first progress callback until a terminal or
     * pause callback removes it.
     */
    final private HashMap<String, SpeedSample> speedSamples = new HashMap<>();

    /**
     * 将事件派发给 Web
     */
    private void dispatchEvent(JSONObject eventData) {
        eventData.toString();
        // Every state callback uses this single event name; the web side tells events apart by the
        // record's state field.
        JsSdkBridge.getInstance().sendEvent("ddfileupload.onUploadStateChange", eventData);
    }

    /**
     * 将记录数据格式化
     * 与 WEB 侧约定的格式
     */
    public static JSONObject toJson(FileUploadRecord record) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("record_id", record.getRecordId());
            jo.put("file_path", record.getFilePath());
            // The file name is taken from the last path segment of the record's file path.
            jo.put("file_name", new File(record.getFilePath()).getName());
            jo.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
            jo.put("source", record.getMetaInfo().optString("source"));
            jo.put("content_type", record.getContentType());
            jo.put("total_size", record.getTotalSize());
            long ctime = record.getCreateTime();
            // Times of zero or less are left out, so the web side sees create_time and finish_time
            // only once they have been set.
            if (ctime > 0) {
                jo.put("create_time", ctime);
            }
            long ftime = record.getFinishTime();
            if (ftime > 0) {
                jo.put("finish_time", ftime);
            }
            // The state is sent as its numeric code rather than its enum name.
            jo.put("state", record.getState().code());
            jo.put("md5", record.getMD5());
            jo.put("sha1", record.getSHA1());
            jo.put("fid", record.getMetaInfo().optString("fid"));
            jo.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            jo.put("uploaded_size", record.getUploadedSize());
            jo.put("acc_range", record.getMetaInfo().optString("acc_range"));
        } catch (JSONException ignore) {
        }

        return jo;
    }

    /**
     * 删除结果回调，删除失败时附带错误码和错误信息
     */
    @Override
    public void onDeleted(FileUploadRecord record, int errorCode, String msg) throws RemoteException {
        JSONObject jo = toJson(record);
        // Only a DeleteFail record gets fail fields; a successful delete is sent as the plain
        // record JSON.
        if (record.getState() == FileUploadRecord.State.DeleteFail) {
            try {
                // Error codes are normalized: no network connection overrides any code with
                // -10004; otherwise a code of zero or less becomes -10006; positive codes pass
                // through unchanged. For example, (connected, 0) gives -10006 and (connected, 500)
                // stays 500.
                if (!Network.isConnected()) {
                    errorCode = -10004;
                } else if (errorCode <= 0) {
                    errorCode = -10006;
                }
                jo.put("fail_code", errorCode);
                jo.put("fail_msg", msg);
            } catch (JSONException ignore) {
            }
        }

        dispatchEvent(jo);
        // Removal happens after dispatch, whatever the outcome of the delete.
        speedSamples.remove(record.getRecordId());
    }

    /**
     * 会话状态回调
     * 当前没有用到
     */
    @Override
    public void onSessionStateChanged(int state) throws RemoteException {
        JSONObject jo = new JSONObject();
        try {
            jo.put("session_state", state);
        } catch (JSONException ignore) {
        }
    }

    /**
     * 上传失败回调
     *
     * @param errorCode 上传错误码
     * @param msg       上传错误信息
     */
    @Override
    public void onFailed(FileUploadRecord record, int errorCode, String msg) throws RemoteException {
        JSONObject jo = toJson(record);
        try {
            if (!Network.isConnected()) {
                errorCode = -10004;
            } else if (errorCode <= 0) {
                errorCode = -10006;
            }
            jo.put("fail_code", errorCode);
            jo.put("fail_msg", msg);
        } catch (JSONException ignore) {
        }
        dispatchEvent(jo);
        speedSamples.remove(record.getRecordId());
    }

    @Override
    public void onRecordAdded(FileUploadRecord record) throws RemoteException {
    }

    /**
     * 上传成功回调
     */
    @Override
    public void onSucceeded(FileUploadRecord record) throws RemoteException {
        JSONObject jo = toJson(record);
        dispatchEvent(jo);

        speedSamples.remove(record.getRecordId());
    }

    @Override
    public void onStopped(FileUploadRecord record) throws RemoteException {
        JSONObject jo = toJson(record);
        dispatchEvent(jo);

        speedSamples.remove(record.getRecordId());
    }

    /**
     * 进度变化回调（同时给出当前的上传速度）
     *
     * @param size        当前上传文件大小
     * @param contentSize 上传文件的总大小
     */
    @Override
    public void onProgress(FileUploadRecord record, long size, long contentSize) throws RemoteException {
        // 计算当前速度
        SpeedSample curr = null;
        String recordId = record.getRecordId();
        long now = SystemClock.uptimeMillis();
        // The first progress callback for a record only stores a baseline sample and leaves curr
        // null. Later callbacks compare against that sample.
        SpeedSample last = speedSamples.get(recordId);
        if (last != null) {
            long dt = now - last.timestamp;
            long size_diff = size - last.uploadedBytes;
            // The sample is refreshed only when more than 1000 ms have passed and the size grew.
            // Otherwise curr stays null and no event is sent unless the transfer is complete.
            if (dt > 1000 && size_diff > 0) {
                last.timestamp = now;
                last.uploadedBytes = size;
                // The speed is in bytes per second. For example, 5,000,000 bytes over dt = 2500 ms
                // gives 5,000,000 / 2.5 = 2,000,000.
                last.speed = (long) ((size_diff) / (dt / 1000.0f));
                curr = last;
            }
        } else {
            SpeedSample first = new SpeedSample();
            first.speed = 0;
            first.timestamp = now;
            first.uploadedBytes = size;
            speedSamples.put(recordId, first);
        }

        // 每隔一秒或当传输完成时才派发事件给 Web
        if (curr != null || size >= contentSize) {
            JSONObject eventData = toJson(record);
            try {
                // A completion event without a fresh sample reports a speed of 0.
                eventData.put("speed", curr != null ? curr.speed : 0);
            } catch (JSONException ignore) {
            }
            dispatchEvent(eventData);
        }
    }

    /**
     * 状态变化回调
     * (包括暂停，开始，删除等)
     */
    @Override
    public void onStateChanged(FileUploadRecord record) throws RemoteException {
        JSONObject jo = toJson(record);
        dispatchEvent(jo);

        // Only Pause clears the sample, so the first progress after resuming sets a new baseline.
        // Otherwise the paused time would count in dt.
        if (record.getState() == FileUploadRecord.State.Pause) {
            speedSamples.remove(record.getRecordId());
        }
    }

    /**
     * timestamp holds uptime milliseconds, uploadedBytes holds the byte count at that moment, and
     * speed holds the last computed bytes per second.
     */
    static class SpeedSample {
        long speed;
        long timestamp;
        long uploadedBytes;
    }
}
