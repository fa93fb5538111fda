/*
 * Routes upload session events from the service to UploadCallback listeners registered by record
 * id. Both maps are static, so every dispatcher instance sees the same registrations, including
 * the instance passed at session registration. Failure, removal and success are terminal: each one
 * removes the record's listeners and data, then sends one UploadResult to every listener. Progress
 * reads the entries and leaves them in place. When one listener throws, the exception is logged
 * and the other listeners are still called.
 */
package app.chatupload;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.chat.upload.serivce.AuditStatus;
import com.alrivik.chat.upload.serivce.UploadCallback;
import com.alrivik.chat.upload.serivce.UploadData;
import com.alrivik.chat.upload.serivce.UploadErrorCode;
import com.alrivik.chat.upload.serivce.UploadResult;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

import cloud.alvania.upload.SessionCallbackStub;

public class UploadCallbackDispatcher extends SessionCallbackStub {
    /**
     * Holds the listener list for each record id; lists are created and extended only inside
     * registerListener, under a lock on this map.
     */
    private static final ConcurrentHashMap<String, List<UploadCallback>> listenersByRecordId = new ConcurrentHashMap<>();
    /**
     * Holds the request data for each record id; a second registration for the same id replaces
     * the stored data, while the listener list keeps growing.
     */
    private static ConcurrentHashMap<String, UploadData> requestsByRecordId = new ConcurrentHashMap<>();

    /**
     * An empty id or a null argument is ignored without error. Registration must happen before the
     * record's terminal event, because an event that finds no entry delivers nothing.
     */
    public static void registerListener(String recordId, UploadData uploadData, UploadCallback uploadCallback) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        if (uploadData == null) {
            return;
        }
        if (uploadCallback == null) {
            return;
        }
        ConcurrentHashMap<String, List<UploadCallback>> listenersMap = listenersByRecordId;
        // The lock is held across the get, the create and the add, so two registrations for the
        // same id end up in one shared list.
        synchronized (listenersMap) {
            requestsByRecordId.put(recordId, uploadData);
            List<UploadCallback> list = listenersMap.get(recordId);
            if (list == null) {
                list = new ArrayList<>();
                listenersMap.put(recordId, list);
            }
            list.add(uploadCallback);
        }
    }

    /**
     * Aborted tries, session state, start and record state events are ignored.
     */
    @Override
    public void onUploadAborted(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) throws RemoteException {
    }

    @Override
    public void onSessionStateChanged(int i) throws RemoteException {
    }

    @Override
    public void onUploadFailed(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) throws RemoteException {
        String recordId = fileUploadRecord.getRecordId();
        if (!TextUtils.isEmpty(recordId)) {
            // Both entries are removed before any listener runs. Each listener therefore gets this
            // result once, and a later event for the id finds nothing unless the id is registered
            // again.
            List<UploadCallback> listeners = listenersByRecordId.remove(recordId);
            UploadData uploadData = requestsByRecordId.remove(recordId);
            // Listeners are called only when a non-empty list and request data were both stored.
            if (listeners != null && !listeners.isEmpty() && uploadData != null) {
                UploadErrorCode uploadErrorCode = UploadErrorCode.UPLOAD_ERROR;
                // Only errorCode 80013 maps to FILE_FORMAT_ERROR; any other code, such as 500,
                // stays UPLOAD_ERROR. The raw code and message are passed through in both cases.
                if (errorCode == 80013) {
                    uploadErrorCode = UploadErrorCode.FILE_FORMAT_ERROR;
                }
                UploadResult uploadResult = new UploadResult(false, errorCode, errorMsg, uploadErrorCode, null, null, uploadData, null);
                for (UploadCallback uploadCallback : listeners) {
                    try {
                        uploadCallback.onComplete(uploadResult);
                    } catch (Exception e) {
                        Log.e("chat_upload_biz", "onFailure listener callback error for recordId=" + recordId, e);
                    }
                }
            }
        }
    }

    @Override
    public void onUploadStarted(FileUploadRecord fileUploadRecord) throws RemoteException {
    }

    @Override
    public void onRecordRemoved(FileUploadRecord fileUploadRecord) throws RemoteException {
        // Removing a record is reported as a failed result with code -333 and message "cancel". It
        // uses the same remove-then-notify order as a failure.
        String recordId = fileUploadRecord.getRecordId();
        if (!TextUtils.isEmpty(recordId)) {
            List<UploadCallback> listeners = listenersByRecordId.remove(recordId);
            UploadData uploadData = requestsByRecordId.remove(recordId);
            if (listeners != null && !listeners.isEmpty() && uploadData != null) {
                UploadResult uploadResult = new UploadResult(false, -333, "cancel", UploadErrorCode.UPLOAD_ERROR, null, null, uploadData, null);
                for (UploadCallback uploadCallback : listeners) {
                    try {
                        uploadCallback.onComplete(uploadResult);
                    } catch (Exception e) {
                        Log.e("chat_upload_biz", "onCancel listener callback error for recordId=" + recordId, e);
                    }
                }
            }
        }
    }

    @Override
    public void onUploadSuccess(FileUploadRecord fileUploadRecord) throws RemoteException {
        String recordId = fileUploadRecord.getRecordId();
        if (!TextUtils.isEmpty(recordId)) {
            List<UploadCallback> listeners = listenersByRecordId.remove(recordId);
            UploadData uploadData = requestsByRecordId.remove(recordId);
            if (listeners != null && !listeners.isEmpty() && uploadData != null) {
                String fid = fileUploadRecord.getFid();
                String url = fileUploadRecord.getMetaInfo().optString("url");
                // An empty fid or url is passed on as null rather than as an empty string, and a
                // success always carries AuditStatus.OK.
                UploadResult uploadResult = new UploadResult(true, 0, "success", null, fid.isEmpty() ? null : fid, url.isEmpty() ? null : url, uploadData, AuditStatus.OK);
                for (UploadCallback uploadCallback : listeners) {
                    try {
                        uploadCallback.onComplete(uploadResult);
                    } catch (Exception e) {
                        Log.e("chat_upload_biz", "onSuccess listener callback error for recordId=" + recordId, e);
                    }
                }
            }
        }
    }

    @Override
    public void onUploadProgress(FileUploadRecord fileUploadRecord, long uploadedSize, long totalSize) throws RemoteException {
        String recordId = fileUploadRecord.getRecordId();
        if (!TextUtils.isEmpty(recordId)) {
            float progress = 0.0f;
            // Progress reads the entries without removing them, so the same listeners keep getting
            // updates until a terminal event.
            List<UploadCallback> list = listenersByRecordId.get(recordId);
            UploadData uploadData = requestsByRecordId.get(recordId);
            if (list != null && !list.isEmpty() && uploadData != null) {
                // A totalSize of zero or less leaves progress at 0. Otherwise progress is the
                // uploaded fraction; for example, 250 of 1000 gives 0.25.
                if (totalSize > 0) {
                    progress = ((float) uploadedSize) / ((float) totalSize);
                }
                for (UploadCallback uploadCallback : list) {
                    try {
                        uploadCallback.onProgress(uploadData, progress);
                    } catch (Exception e) {
                        Log.e("chat_upload_biz", "onProgress listener callback error for recordId=" + recordId, e);
                    }
                }
            }
        }
    }

    @Override
    public void onRecordStateChanged(FileUploadRecord fileUploadRecord) throws RemoteException {
    }
}
