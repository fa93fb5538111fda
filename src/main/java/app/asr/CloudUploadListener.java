/*
 * Receives upload-service callbacks for note uploads and logs each event with the record id and
 * the note id parsed from the record's metadata. Deleted, failed, cancelled, success and progress
 * events are forwarded to the upload listener of AsrEventStreamHandler. Start, start-upload and
 * session-state events are only logged, and state updates go to the session's
 * persistSuspendedRecord instead. Session lifetime is handled through the private
 * CloudUploadSession. A session is requested on construction and again on login, and it is
 * invalidated on logout. New upload tasks are queued through it.
 */
package app.asr;

import android.os.IBinder;
import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.asr.AsrEventStreamHandler;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import app.clouddrive.upload.UploadSessionCallback;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 云笔记上传监听器
 * 使用 CloudUploadSession 管理 session 生命周期
 */
public class CloudUploadListener extends UploadSessionCallback {

    /**
     * Holder idiom: the shared instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        static CloudUploadListener INSTANCE = new CloudUploadListener();
    }

    /**
     * Every session request made through this object passes the listener itself as the callback
     * that receives the events below.
     */
    private final CloudUploadSession manager = new CloudUploadSession();

    /**
     * Requests a session right away, so creating the shared instance already asks the upload
     * service for one.
     */
    public CloudUploadListener() {
        manager.requestSession(this);
    }

    public static CloudUploadListener getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onDeleted(FileUploadRecord record, final int errCode, final String errMsg) throws RemoteException {
        Objects.toString(record);
        // record may be null, in which case the record id logs as null; the note id logs as null
        // when the metadata is missing or cannot be parsed.
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] delete note=" + AsrUtils.getNoteId(record)
                + " recordId=" + (record != null ? record.getRecordId() : null)
                + " errCode=" + errCode + " errMsg=" + errMsg);
        AsrEventStreamHandler.getInstance().getUploadListener().onDeleted(record, errCode, errMsg);
    }

    @Override
    public void onUploadStart(final FileUploadRecord record) throws RemoteException {
        Objects.toString(record);
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] start note=" + AsrUtils.getNoteId(record) + " recordId=" + (record != null ? record.getRecordId() : null));
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSessionStateChanged(final int sessionState) throws RemoteException {
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] session_state_changed sessionState=" + sessionState);
    }

    @Override
    public void onUploadFailed(final FileUploadRecord record, final int errCode, final String errMsg) throws RemoteException {
        Objects.toString(record);
        ULog.e(AsrUtils.TAG_CLOUD, "[upload] fail note=" + AsrUtils.getNoteId(record)
                + " recordId=" + (record != null ? record.getRecordId() : null)
                + " errCode=" + errCode + " errMsg=" + errMsg);
        AsrEventStreamHandler.getInstance().getUploadListener().onUploadFailed(record, errCode, errMsg);
    }

    /**
     * Requests a session again after sign-in; paired with onLogout, which invalidates the current
     * one.
     */
    public void onLogin() {
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] onLogin");
        manager.requestSession(this);
    }

    @Override
    public void onStartUpload(final FileUploadRecord record) throws RemoteException {
        Objects.toString(record);
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] start_upload note=" + AsrUtils.getNoteId(record) + " recordId=" + (record != null ? record.getRecordId() : null));
    }

    public void onLogout() {
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] onLogout");
        manager.invalidateSession();
    }

    @Override
    public void onUploadCancelled(final FileUploadRecord record) throws RemoteException {
        Objects.toString(record);
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] cancel note=" + AsrUtils.getNoteId(record) + " recordId=" + (record != null ? record.getRecordId() : null));
        AsrEventStreamHandler.getInstance().getUploadListener().onUploadCancelled(record);
    }

    /**
     * Rather than acting directly, this hands a callback holding the note id to runWhenConnected
     * on the upload service manager.
     */
    public void removeNote(final String noteId) {
        // 上传服务就绪后再执行删除
        UploadServiceManager.getInstance().runWhenConnected(new UploadTaskReadyCallback(noteId));
    }

    /**
     * 创建上传任务
     */
    public void createTask(String recordId, String path, int mode, JSONObject task, ValueCallback<Boolean> callback) {
        // file_private_extra is read only to log the note id; a null task logs noteId=null and is
        // still passed on unchanged.
        JSONObject filePrivateExtra = null;
        if (task != null) {
            filePrivateExtra = task.optJSONObject("file_private_extra");
        }
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] create_task_req recordId=" + recordId + " noteId=" + (filePrivateExtra != null ? filePrivateExtra.optString("note_id") : null) + " mode=" + mode + " path=" + path);

        final String finalRecordId = recordId;
        UploadTaskCreator taskCreator = new UploadTaskCreator(finalRecordId, path, task, mode);
        UploadResultCallback resultReceiver = new UploadResultCallback(finalRecordId, callback);
        // The creator and result receiver travel with the session request, so the task is created
        // and the callback answered through the session rather than here.
        manager.requestSessionWithTask(this, taskCreator, resultReceiver);
    }

    @Override
    public void onUploadSuccess(final FileUploadRecord record) throws RemoteException {
        Objects.toString(record);
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] success note=" + AsrUtils.getNoteId(record) + " recordId=" + (record != null ? record.getRecordId() : null));
        AsrEventStreamHandler.getInstance().getUploadListener().onUploadSuccess(record);
    }

    @Override
    public void onUploadProgress(final FileUploadRecord record, final long currentSize, final long totalSize) throws RemoteException {
        Objects.toString(record);
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] progress note=" + AsrUtils.getNoteId(record) + " recordId=" + (record != null ? record.getRecordId() : null) + " currentSize=" + currentSize + " totalSize=" + totalSize);
        AsrEventStreamHandler.getInstance().getUploadListener().onUploadProgress(record, currentSize, totalSize);
    }

    @Override
    public void onStateUpdated(final FileUploadRecord record) throws RemoteException {
        Objects.toString(record);
        // State updates are not forwarded to the event stream; the record is handed to the
        // session's persistSuspendedRecord instead.
        ULog.i(AsrUtils.TAG_CLOUD, "[upload] state_update note=" + AsrUtils.getNoteId(record) + " recordId=" + (record != null ? record.getRecordId() : null)
                + " state=" + (record != null ? record.getState() : null) + " (NOT forwarded to Flutter)");
        manager.persistSuspendedRecord(record);
    }
}
