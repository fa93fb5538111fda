package downloadcore;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.List;

/**
 * The "initialize" service a download session registers for its module: it fills a record with
 * what the download needs (download URL, cookie, referer) before a task starts, again with the
 * last error when a task retries, anew when the session switches source, and for a whole list of
 * records when they join the session.
 */
public interface DownloadEngine {

    /** Fills {@code record} before its download starts. */
    void updateDownloadInfo(FileDownloadRecord record) throws Exception;

    /** Fills {@code record} again after its download failed with {@code errors}. */
    void onDownloadFailed(FileDownloadRecord record, int errors, String errorMessage) throws Exception;

    /** Fetches a new download URL for {@code record} whatever the current one, for {@code errorCode}. */
    void forceUpdateDownloadInfo(FileDownloadRecord record, long errorCode) throws Exception;

    /** Fills all records of {@code list} at once, for the given resolution (or MIME hint). */
    void updateDownloadInfoList(List<FileDownloadRecord> list, String resolution);

    /** The same as {@link #updateDownloadInfo}: a task's first attempt. */
    default void initialize(FileDownloadRecord record) throws Exception {
        updateDownloadInfo(record);
    }

    /** The same as {@link #onDownloadFailed}: a task's retry after an error. */
    default void retryInitialize(FileDownloadRecord record, int errorCode, String errorMessage) throws Exception {
        onDownloadFailed(record, errorCode, errorMessage);
    }

    /** The same as {@link #updateDownloadInfo}: the session prepares a record it starts. */
    default void prepareRecord(FileDownloadRecord record) throws Exception {
        updateDownloadInfo(record);
    }

    /** The same as {@link #updateDownloadInfoList}: records added to the session. */
    default void refreshRecords(List<FileDownloadRecord> records, String mimeHint) {
        updateDownloadInfoList(records, mimeHint);
    }

    /** The same as {@link #forceUpdateDownloadInfo}: the session switches source for {@code reason}. */
    default void switchSource(FileDownloadRecord record, long reason) throws Exception {
        forceUpdateDownloadInfo(record, reason);
    }
}
