/*
 * Singleton bridge that pushes ASR, recording and upload events to Flutter over an event channel.
 * Each notify method builds a JSON envelope with an "event_type" string and a "data" object, then
 * hands it to sendEvent. sendEvent serializes the envelope on the main thread and delivers it
 * through the sink captured in onListen. Upload callbacks reach the same path through the listener
 * from getUploadListener, which adds file identifiers via fillRecordInfo. Events sent while no
 * sink is set are logged and dropped, not queued.
 */
package com.alrivik.feature.asr;

import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadListener;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.AssistantLogger;
import com.alrivik.feature.audio.tts.flutter.TTSProtocolHelper;

import uploadlistener.UploadListenerStub;

import io.flutter.plugin.common.EventChannel;

import java.util.Objects;

import app.asr.AsrUtils;

public class AsrEventStreamHandler implements EventChannel.StreamHandler {

    /**
     * The JVM initializes this holder class once, on the first call to getInstance. That creates
     * exactly one instance without explicit locking.
     */
    private static final class SingletonHolder {
        private static final AsrEventStreamHandler INSTANCE = new AsrEventStreamHandler();

        private static AsrEventStreamHandler getInstance() {
            return INSTANCE;
        }
    }

    public static AsrEventStreamHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Set by onListen and read on the main thread inside sendEvent. onCancel does not clear it, so
     * it keeps the last sink Flutter supplied.
     */
    private EventChannel.EventSink eventSink;

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
    }

    /**
     * The sink is checked inside the main-thread runnable, so a sink set after this call but
     * before the runnable runs still gets the event. Delivery errors are logged with the event
     * type and are not rethrown to the caller.
     */
    private void sendEvent(JSONObject message) {
        TTSProtocolHelper.runInMainThread(
                () -> {
                    if (eventSink != null) {
                        try {
                            eventSink.success(message.toJSONString());
                        } catch (Throwable throwable) {
                            AssistantLogger.handleException(throwable);
                            ULog.e(
                                "ASR.EventChannel","[bridge] event_send_fail type=" +
                                (message != null ? message.getString("event_type") : null),
                                throwable
                            );
                        }
                    } else {
                        ULog.w(
                                "ASR.EventChannel",
                            "[bridge] event_dropped_sink_null type=" +
                                (message != null ? message.getString("event_type") : null)
                            );
                    }
                }
        );
    }

    /**
     * Shorthand for a state change with no error: error code 0 and an empty message.
     */
    public void notifyAsrState(ASRRecordClient.WebSocketState state, int useVendor) {
        notifyAsrStateDetail(state, 0, "", useVendor);
    }

    public void notifyAsrStateDetail(ASRRecordClient.WebSocketState state, int errorCode, String msg, int vendor) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJson = new JSONObject();
        dataJson.put("error_code", errorCode);
        // The state is sent as its enum ordinal. Reordering the WebSocketState constants changes
        // the numbers Flutter receives.
        dataJson.put("state", state.ordinal());
        dataJson.put("msg", msg);
        dataJson.put("vendor", vendor);
        jsonObject.put("event_type", "receiveASRState");
        jsonObject.put("data", dataJson);
        sendEvent(jsonObject);
    }

    /**
     * Like the ASR state, the record state travels as its RecordState ordinal. The same number is
     * returned by the getRecordState method call.
     */
    public void notifyRecordStateChanged(ASRRecordClient.RecordState state) {
        Objects.toString(state);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("event_type", "updateRecordState");
        JSONObject data = new JSONObject();
        data.put("state", state.ordinal());
        jsonObject.put("data", data);
        sendEvent(jsonObject);
    }

    /**
     * The caller's JSON is wrapped unchanged under "data". Its content is whatever the caller
     * built.
     */
    public void notifyNoteText(JSONObject json) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("event_type", "receiveASRNoteText");
        jsonObject.put("data", json);
        sendEvent(jsonObject);
    }

    /**
     * The duration is the recorder's elapsed value that triggered the stop in the audio data
     * listener.
     */
    public void notifyMaxRecordingTimeReached(long realRecordingTime) {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("event_type", "MaximumRecordingTimeReached");
        JSONObject data = new JSONObject();

        data.put("duration", realRecordingTime);
        jsonObject.put("data", data);

        sendEvent(jsonObject);
    }

    /**
     * Emits the same "finishRecord" name that Flutter uses as a method call. The reason is
     * "app_exit", so Flutter can end the note when the app closes.
     */
    public void finishRecordOnAppExit() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("event_type", "finishRecord");
        JSONObject data = new JSONObject();

        data.put("reason", "app_exit");
        jsonObject.put("data", data);

        sendEvent(jsonObject);
    }

    /**
     * Only the progress, failure and success callbacks produce events, and each of those adds file
     * identifiers through fillRecordInfo. The start, pause, error, queued and queue-count
     * callbacks do nothing.
     */
    private final IFileUploadListener uploadListener = new UploadListenerStub() {
        @Override
        public void onUploadStart(FileUploadRecord fileUploadRecord) {
        }

        @Override
        public void onUploadProgress(FileUploadRecord fileUploadRecord, long sizeUpload, long sizeTotal) {
            // 上传进度
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_type", "uploadStatusChange-onProgress");
            JSONObject data = new JSONObject();
            data.put("currentSize", sizeUpload);
            data.put("totalSize", sizeTotal);
            // Record info is added after the size fields. Its keys (fid, recordId, noteId, source)
            // do not collide with them.
            fillRecordInfo(fileUploadRecord, data);
            jsonObject.put("data", data);
            sendEvent(jsonObject);
        }

        @Override
        public void onUploadPause(FileUploadRecord fileUploadRecord) {
        }

        @Override
        public void onUploadError(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) {
        }

        @Override
        public void onUploadFail(final FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) {
            // 上传失败
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_type", "uploadStatusChange-onFailure");
            JSONObject data = new JSONObject();
            fillRecordInfo(fileUploadRecord, data);
            data.put("errorCode", errorCode);
            data.put("errorMessage", errorMsg);
            jsonObject.put("data", data);
            sendEvent(jsonObject);
        }

        @Override
        public void onUploadSuccess(FileUploadRecord fileUploadRecord) {
            // 上传成功
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_type", "uploadStatusChange-onSuccess");
            JSONObject data = new JSONObject();
            fillRecordInfo(fileUploadRecord, data);
            jsonObject.put("data", data);
            sendEvent(jsonObject);
        }

        @Override
        public void onUploadQueued(FileUploadRecord fileUploadRecord) {
        }

        @Override
        public void onQueueCountChanged(int state) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * "fid" is always written, and optString makes it an empty string when the meta info lacks it.
     * recordId and noteId are added only when non-null, and source only when non-empty. For
     * example, meta info {"fid":"a1"} with no source yields data containing fid "a1" and no source
     * key.
     */
    private void fillRecordInfo(FileUploadRecord fileUploadRecord, JSONObject data) {
        org.json.JSONObject metaInfo = fileUploadRecord.getMetaInfo();
        String fid = metaInfo.optString("fid");
        String noteId = AsrUtils.getNoteId(fileUploadRecord);
        String source = metaInfo.optString("source");
        data.put("fid", fid);
        if (fileUploadRecord.getRecordId() != null) {
            data.put("recordId", fileUploadRecord.getRecordId());
        }
        if (noteId != null) {
            data.put("noteId", noteId);
        }
        if (!TextUtils.isEmpty(source)) {
            data.put("source", source);
        }
    }

    /**
     * Returns the same listener instance on every call, for registration with the upload service.
     */
    public IFileUploadListener getUploadListener() {
        return uploadListener;
    }
}
