package uploadcallback;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/**
 * Hears the records of an upload session; a subclass overrides the events it handles and the
 * others do nothing.
 */
public abstract class DefaultSessionCallback {

    public void onStart(FileUploadRecord record) {
    }

    public void onStartUpload(FileUploadRecord record) {
    }

    public void onProgress(FileUploadRecord record, long uploadedBytes, long totalBytes) {
    }

    public void onStateChanged(FileUploadRecord record) {
    }

    public void onSuccess(FileUploadRecord record) {
    }

    public void onFailure(FileUploadRecord record, int errorCode, String errorMsg) {
    }

    public void onInterrupted(FileUploadRecord record, int errorCode, String errorMsg) {
    }

    public void onCancel(FileUploadRecord record) {
    }

    public void onSessionStateChanged(int sessionState) {
    }
}
