package uploadcallback;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.model.RetryDecision;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import java.util.List;
import java.util.Map;

import ossmodel.UploadResponse;
import model.UploadPart;

/** Hears the life of one object-storage upload task. */
public interface UploadListener {

    void onTaskStarted(FileUploadRecord record);

    /** The record's state or fields changed and should be stored. */
    void onRecordUpdated(FileUploadRecord record);

    void onProgressUpdated(FileUploadRecord record, long uploaded, long total);

    /** The parts were uploaded; the listener completes the multipart upload. */
    void onPartsUploaded(OssUploadTask task, List<UploadPart> parts) throws Exception;

    /** The task stopped for lack of network; {@code reason} may be null. */
    void onSuspended(FileUploadRecord record, String reason);

    /** Whether and how to retry after the error. */
    RetryDecision decideRetry(OssUploadTask task, int code, String message, int retryCount);

    void onFailed(FileUploadRecord record, int code, String message);

    void onTaskFinished(FileUploadRecord record);
    // ---- parts and hosts; a listener overrides the ones it follows ----

    /** The host the record should upload to; null keeps the resolved one. */
    default String getPreferredHost(FileUploadRecord record) {
        return null;
    }

    default void onUploadHostChanged(FileUploadRecord record, String newHost, String oldHost) {
    }

    default void onPartStart(FileUploadRecord record, int partNumber) {
    }

    default void onPartProgress(FileUploadRecord record, String host, int partNumber, long currentSize, String url) {
    }

    default void onPartResponse(FileUploadRecord record, UploadResponse response, int partNumber, long elapsedMs) {
    }

    default void onPartFinished(FileUploadRecord record, int partNumber, long partSize, long startUptime, long endUptime,
                                Exception error, Map responseHeaders, boolean completed) {
    }

    // ---- a form upload, sent whole (OssUploadCall) ----

    default void onUploadSuccess(FileUploadRecord record) {
    }

    /** The form upload's answer; an object-storage response is handed on as the part's. */
    default void onResponse(FileUploadRecord record, Object response, int partNumber, long elapsedMs) {
        if (response instanceof UploadResponse) {
            onPartResponse(record, (UploadResponse) response, partNumber, elapsedMs);
        }
    }

    default void onUploadStat(FileUploadRecord record, int partNumber, long size, long startUptime, long endUptime,
                              Exception error, Map responseHeaders, boolean completed) {
        onPartFinished(record, partNumber, size, startUptime, endUptime, error, responseHeaders, completed);
    }
}
