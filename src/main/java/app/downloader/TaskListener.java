/*
 * Callbacks for a changed DownloadTask2 and, now deprecated, for a filedownloader task's error.
 */
package app.downloader;

public interface TaskListener {
    void onTaskChanged(DownloadTask2 task);

    @Deprecated
    void onTaskError(com.uc.quark.filedownloader.DownloadTask downloadTask, Throwable exception);
}
