/*
 * Waits for the upload service, then registers a session under the chat upload business key with
 * the stored name. A new UploadCallbackDispatcher is passed in to receive the session's events. A
 * RemoteException is logged and not rethrown.
 */
package app.chatupload;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadService;
import com.uc.sdk.ulog.ULog;

class RegisterSessionCallback implements UploadServiceConnector.ServiceCallback {
    final String sessionName;

    RegisterSessionCallback(String sessionName) {
        this.sessionName = sessionName;
    }

    @Override
    public void onServiceReady(FileUploadService session) {
        try {
            session.registerSession("chat_upload_biz", this.sessionName, -1, new UploadCallbackDispatcher());
            ULog.d("ChatUpload", "register uploadSession success");
        } catch (RemoteException e) {
            ULog.e("ChatUpload", "registerSession failed", e);
        }
    }
}
