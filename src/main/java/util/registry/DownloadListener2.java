/*
 * Declares listener callbacks for download records. The three per-record methods may throw any
 * Exception, which callers must handle, while the list-change callback throws no checked
 * exception.
 */
package util.registry;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.List;

public interface DownloadListener2 {
    void onDownloadStarted(FileDownloadRecord record) throws Exception;

    void onDownloadFailed(FileDownloadRecord record, int errorCode, String message) throws Exception;

    void onDownloadProgress(FileDownloadRecord record, long bytesRead) throws Exception;

    void onDownloadListChanged(List<FileDownloadRecord> records, String source);
}
