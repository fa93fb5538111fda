/*
 * Extends ExtendedConnection with callbacks for a download's progress, speed, completion with size
 * and url, and errors.
 */
package app.downloader;

public interface DownloadReporter extends ExtendedConnection {
    void reportProgress(long bytes, int progress);

    void reportSpeed(long speed);

    void reportComplete(long speed, long fileSize, String url);

    void reportError(String url, Throwable throwable, String reason);
}
