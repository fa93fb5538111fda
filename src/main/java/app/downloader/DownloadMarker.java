package app.downloader;

/**
 * What shows the downloads' notifications: a task's notification for its status, and cancelling
 * the ones still pending.
 */
public interface DownloadMarker {

    void updateNotification(int status, TaskInfo taskInfo);

    void cancelPending();
}
