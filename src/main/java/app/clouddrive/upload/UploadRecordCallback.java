/*
 * Turns upload-session callbacks for one user into JSON records passed to dispatchRecord, while
 * keeping each record's uploaded size in CloudUploadSessionStore. Stored progress is cleared when
 * a record succeeds, fails, is updated, pauses or is suspended. Failure callbacks add fail_code
 * and fail_msg, rewriting the error code from the network state unless it is 90012 or 90013.
 */
package app.clouddrive.upload;

import android.os.RemoteException;

import cloud.alvania.upload.SessionCallbackStub;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.CloudUploadSessionStore;
import com.alrivik.feature.clouddrive.upload.UploadRecordHelper;
import com.ucweb.common.util.network.Network;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRecordCallback extends SessionCallbackStub {
    protected String userId;

    public UploadRecordCallback(String userId) {
        this.userId = userId;
    }

    @Override
    public void onDeleteFailed(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) throws RemoteException {
        CloudUploadSessionStore.instance.clearProgress(this.userId, fileUploadRecord.getRecordId());
        JSONObject jsonData = UploadRecordHelper.toJson(fileUploadRecord);
        // Only a record in DeleteFail state gets the fail fields; records in other states are
        // dispatched without them.
        if (fileUploadRecord.getState() == FileUploadRecord.State.DeleteFail) {
            try {
                // map to local codes: -10004 when offline, -10006 when the code is not positive
                if (errorCode != 90012 && errorCode != 90013) {
                    // Example: 500 while offline becomes -10004, 0 while online becomes -10006,
                    // 500 online stays 500, and 90012 or 90013 pass through even offline.
                    if (!Network.isConnected()) {
                        errorCode = -10004;
                    } else if (errorCode <= 0) {
                        errorCode = -10006;
                    }
                }
                // A JSONException here is swallowed and the record is still dispatched.
                jsonData.put("fail_code", errorCode);
                jsonData.put("fail_msg", errorMsg);
            } catch (JSONException ignore) {
            }
        }
        dispatchRecord(jsonData);
    }

    @Override
    public void onUploadFailed(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) throws RemoteException {
        CloudUploadSessionStore.instance.clearProgress(this.userId, fileUploadRecord.getRecordId());
        JSONObject jsonData = UploadRecordHelper.toJson(fileUploadRecord);
        try {
            // map to local codes: -10004 when offline, -10006 when the code is not positive
            if (errorCode != 90012 && errorCode != 90013) {
                if (!Network.isConnected()) {
                    errorCode = -10004;
                } else if (errorCode <= 0) {
                    errorCode = -10006;
                }
            }
            // Unlike onDeleteFailed, the fail fields are added whatever the record's state.
            jsonData.put("fail_code", errorCode);
            jsonData.put("fail_msg", errorMsg);
        } catch (JSONException ignore) {
        }
        dispatchRecord(jsonData);
    }

    @Override
    public void onUploadedSizeChanged(FileUploadRecord record) throws RemoteException {
        // Only stores the new size; nothing is dispatched from this callback.
        CloudUploadSessionStore.instance.updateProgress(this.userId, record.getRecordId(), record.getUploadedSize());
    }

    @Override
    public void onUploadSucceeded(FileUploadRecord record) throws RemoteException {
        CloudUploadSessionStore.instance.clearProgress(this.userId, record.getRecordId());
        dispatchRecord(UploadRecordHelper.toJson(record));
    }

    @Override
    public void onRecordUpdated(FileUploadRecord record) throws RemoteException {
        CloudUploadSessionStore.instance.clearProgress(this.userId, record.getRecordId());
        dispatchRecord(UploadRecordHelper.toJson(record));
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, long uploaded, long total) throws RemoteException {
        CloudUploadSessionStore store = CloudUploadSessionStore.instance;
        String userId = this.userId;
        String recordId = record.getRecordId();
        // A report is dropped only when the store returns null and the upload is not yet complete.
        // Example: 40 of 100 with a null result is dropped, while 100 of 100 is always dispatched.
        if (store.updateProgress(userId, recordId, uploaded) == null && uploaded < total) {
            return;
        }
        dispatchRecord(UploadRecordHelper.toJson(record));
    }

    @Override
    public void onUploadStateChanged(FileUploadRecord record) throws RemoteException {
        // Here the record is dispatched first and progress is cleared afterwards, and only for
        // Pause or Suspend; other states keep their stored progress.
        dispatchRecord(UploadRecordHelper.toJson(record));
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            CloudUploadSessionStore.instance.clearProgress(this.userId, record.getRecordId());
        }
    }

    // subclasses provide the delivery
    protected void dispatchRecord(JSONObject jsonData) {
        throw null;
    }
}
