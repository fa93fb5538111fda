/*
 * Turns the upload callback's reports into simpler hooks for subclasses. Each of the seven
 * overridden report methods passes its arguments unchanged to one empty hook. Two of them get a
 * new name on the way: onUploadAborted becomes onInterrupted and onRecordRemoved becomes onCancel.
 */
package uploadcallback;

import com.uc.framework.fileupdown.upload.FileUploadCallback;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import cloud.alvania.upload.SessionCallbackStub;

/**
 * Hears the records of an upload session; a subclass overrides the events it handles and the
 * others do nothing.
 */
public abstract class DefaultSessionCallback extends SessionCallbackStub implements FileUploadCallback {

    // The upload session reports through ISessionCallback; each report goes to the event here.

    @Override
    public void onUploadStarted(FileUploadRecord record) {
        onStart(record);
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, long uploadedSize, long totalSize) {
        onProgress(record, uploadedSize, totalSize);
    }

    @Override
    public void onRecordStateChanged(FileUploadRecord record) {
        onStateChanged(record);
    }

    @Override
    public void onUploadSuccess(FileUploadRecord record) {
        onSuccess(record);
    }

    @Override
    public void onUploadFailed(FileUploadRecord record, int code, String message) {
        onFailure(record, code, message);
    }

    /**
     * An abort reaches subclasses as onInterrupted, kept apart from onFailure, so a subclass can
     * handle an aborted upload differently from a failed one.
     */
    @Override
    public void onUploadAborted(FileUploadRecord record, int code, String message) {
        onInterrupted(record, code, message);
    }

    @Override
    public void onRecordRemoved(FileUploadRecord record) {
        // Removing a record is reported as onCancel, so overriding onCancel also covers removals.
        onCancel(record);
    }


    /**
     * Each hook's default body is empty, so an event that a subclass leaves alone is dropped
     * silently.
     */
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
