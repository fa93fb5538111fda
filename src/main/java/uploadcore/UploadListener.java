package uploadcore;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.model.RetryDecision;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import java.util.HashMap;
import java.util.List;

/**
 * Hears the life of the file upload records: additions and removals, state and progress, parts,
 * failures and retries, completion. A listener overrides the events it handles; the others do
 * nothing, and the questions (extra info, retry decision, race host) answer null, which leaves
 * the session's own choice in force.
 */
public interface UploadListener {

    // ---- records ----

    default void onRecordInserted(FileUploadRecord record) {
    }

    default void onRecordsAdded(List<FileUploadRecord> records, UploadListCallback callback) {
    }

    default void onRecordUpdated(FileUploadRecord record, int updateFlags) {
    }

    default void onRecordRemoved(FileUploadRecord record) {
    }

    default void onRecordDeleted(FileUploadRecord record) {
    }

    default void onRecordsRemoved(List records, UploadListCallback callback) {
    }

    default void onMetaChanged(FileUploadRecord record, String key, String value) {
    }

    /** Extra information to store with the record; null for none. */
    default String getExtraInfo(FileUploadRecord record) {
        return null;
    }

    // ---- state and progress ----

    default void markRunStart(FileUploadRecord record) {
    }

    default void onTaskStart(FileUploadRecord record) {
    }

    default void onStateChanged(FileUploadRecord record, FileUploadRecord.State previousState) {
    }

    default void onSessionStateChanged(String sessionId, int sessionState, int affectedCount) {
    }

    default void onProgress(FileUploadRecord record, long current, long total) {
    }

    default void onSliceCount(FileUploadRecord record, int partCount) {
    }

    default void onCancel(FileUploadRecord record) {
    }

    // ---- parts ----

    default void onPartsListed(OssUploadTask task, List parts) {
    }

    default void onPartUploaded(FileUploadRecord record, ossapi.OssResult result, int partNumber, long partSize) {
    }

    default void onPartFailed(FileUploadRecord record, String host, int errorCode, long partOffset, String errorMessage) {
    }

    default void onPartFinished(FileUploadRecord record, int partIndex, long partStartTime, long partFinishTime,
                                long durationMs, Exception error, HashMap<String, String> networkMetrics, boolean merge) {
    }

    default void onPartTransferStats(FileUploadRecord record, String host, int status, long bytes, String requestId) {
    }

    default void onTransferStat(FileUploadRecord record, long bytes, int status, String host) {
    }

    default void onUploadStat(FileUploadRecord record, int status, long requestTime, long sessionTime, long elapsedTime,
                              Exception exception, HashMap headers, boolean doubleWrite) {
    }

    // ---- hosts ----

    /** The host that a race picked for the record; null for the default host. */
    default String getRaceHost(FileUploadRecord record) {
        return null;
    }

    default void recordRaceInfo(FileUploadRecord record, String oldHost, String newHost) {
    }

    // ---- outcome ----

    default void onDataUploadFinished(FileUploadRecord record, ossapi.OssResult result, int partCount, long timeCost) {
    }

    default void onOssComplete(FileUploadRecord record, long startTime, int code, String error) {
    }

    default void finishMultipartUpload(OssUploadTask task, List<model.UploadPart> parts) throws Exception {
    }

    default void finishUpload(FileUploadRecord record) throws Exception {
    }

    default void completeUpload(FileUploadRecord record) throws Exception {
    }

    default void onSuccess(FileUploadRecord record) {
    }

    default void onUploadSucceeded(FileUploadRecord record) {
    }

    default void onUploadFailed(FileUploadRecord record, int errorCode, String errorMessage) {
    }

    default void onFailure2(FileUploadRecord record, int errorCode, String errorMessage) {
    }

    /** Whether and how to retry a failed task; null leaves the session's own decision. */
    default RetryDecision getRetryDecision(OssUploadTask task, int errorCode, String errorMessage, int runCount) {
        return null;
    }

    /** Whether and how to retry a failed task; null leaves the session's own decision. */
    default RetryDecision decideRetry(OssUploadTask task, int errorCode, String errorMessage, int runCount) {
        return getRetryDecision(task, errorCode, errorMessage, runCount);
    }

    default void abortTasks(List<FileUploadRecord> records, UploadListCallback callback) {
    }

    default void abortMultipartParts(List<FileUploadRecord> records, UploadListCallback callback) {
    }

    /** Hears the outcome of an operation on a list of records. */
    interface UploadListCallback {
        void onResult(boolean success, int code, String message);
    }
}
