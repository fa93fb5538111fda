package downloadapi;

import app.download.DownloadTaskInfo;
import app.download2.SpeedDetail;

/**
 * One file download driven by the download engine (ApolloDownloadService is the one the
 * environment makes): start, stop, remove, release it, change its source or request details and
 * thread count, and read its config, task info and speed.
 */
public interface DownloadService {

    boolean start();

    void stop();

    /** Frees the engine; the task can no longer run. */
    boolean release();

    /** Removes the task, with its temporary file when asked. */
    boolean removeTask(boolean tempFileRemove);

    void updateRequestInfo(String cookie, long rangeSize, String reason);

    /** Continues from another source url (with its cookie). */
    void switchSource(String headerCookie, String url, long reason);

    void setThreadCount(int threadCount);

    /** The speed details of the periods without progress. */
    SpeedDetail getZeroSpeedDetail();

    /** Same as {@link #getZeroSpeedDetail()}. */
    default SpeedDetail getSpeedDetail() {
        return getZeroSpeedDetail();
    }

    DownloadTaskInfo getTaskInfo();

    DownloadConfig getConfig();
}
