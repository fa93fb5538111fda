/*
 * Holds the mutable progress and error state of one download; ApolloDownloadService writes its
 * package-private fields from engine callbacks, and other code reads them through the getters.
 */
package app.download;

import android.os.SystemClock;

import com.uc.framework.fileupdown.download.adapter.apollo.export.ApolloMediaDlState;

public class DownloadTaskInfo {
    /**
     * Set from the conversion-end event; otherwise left null.
     */
    public String filePath;

    int threadCount;
    long totalSize;
    long downloadedSize;
    ApolloMediaDlState state;

    int errorCode;
    String errorMessage;

    final String taskId;

    long retryCode;
    long retryDelay;
    long lastProgressTime;

    /**
     * taskId is the save name; lastProgressTime starts at construction, so zero-speed reports
     * count from creation until the first progress.
     */
    DownloadTaskInfo(String fileUrl, String bType, String savePath, String saveName) {
        taskId = saveName;
        state = ApolloMediaDlState.INIT;
        lastProgressTime = SystemClock.elapsedRealtime();
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public ApolloMediaDlState getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
