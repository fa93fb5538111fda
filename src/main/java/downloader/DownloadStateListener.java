package downloader;

/**
 * Hears the state of a download task: its new state (3 = finished) with the bytes done and the
 * total.
 */
public interface DownloadStateListener {
    void onStateChange(DownloadTask task, int state, long currentSize, long totalSize);
}
