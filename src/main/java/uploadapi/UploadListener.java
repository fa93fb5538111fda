/*
 * Declares, with no default bodies, every event and question that a listener of file upload
 * records must supply, so an implementer writes each method. Most methods only report an event;
 * shouldRetry and getRecordTag answer back, and finishUpload may throw to show that the finish
 * step failed.
 */
package uploadapi;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.model.RetryDecision;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;
import java.util.HashMap;
import java.util.List;
import ossapi.OssResult;

/** Hears the life of the file upload records: additions, state and progress, failures and retries, completion. */
public interface UploadListener {

    void onRecordCompleted(FileUploadRecord record);

    void onRecordFailed(FileUploadRecord record, int errorCode, String errorMessage);

    void onUploadProgress(FileUploadRecord record, long current, long total);

    void onRecordCancelled(FileUploadRecord record);

    void onStateChanged(FileUploadRecord record, FileUploadRecord.State state);

    void onFileEvent(FileUploadRecord record, String eventName, int statusCode, long timestamp, String errorMessage);

    /**
     * Returns the listener's RetryDecision for the failed task, which it can base on the error
     * code, the message and retryCount.
     */
    RetryDecision shouldRetry(OssUploadTask task, int errorCode, String errorMessage, int retryCount);

    /**
     * Declared to throw, so a caller must be ready for the listener's finish step to fail.
     */
    void finishUpload(FileUploadRecord record) throws Exception;

    void onRecordAdded(FileUploadRecord record);

    /**
     * The outcome comes back through the callback, not a return value, so it can be reported after
     * this method has returned.
     */
    void onRecordsRestored(List records, UploadListCallback callback);

    void onRecordResumed(FileUploadRecord record);

    void onRecordEvent(FileUploadRecord record, int eventCode);

    void onChunkError(FileUploadRecord record, long offset, int errorCode, String errorMessage);

    void onUploadError(FileUploadRecord record, int statusCode, long requestTime, long sessionTime, long elapsedTime, Exception exception, HashMap headers, boolean doubleWrite);

    void onRecordsLoaded(List<FileUploadRecord> records, UploadListCallback callback);

    void onSessionStateChanged(String sessionId, int sessionState, int uploadTimesMultiple);

    void onSessionPartsChanged(OssUploadTask task, List parts);

    String getRecordTag(FileUploadRecord record);

    void onRecordInfoChanged(FileUploadRecord record, String key, String value);

    void onPartUploaded(FileUploadRecord record, OssResult result, int partNumber, long partSize);
    /** Hears the outcome of an operation on a list of records. */
    interface UploadListCallback {
        void onResult(boolean success, int code, String message);
    }
}
