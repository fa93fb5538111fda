package app.downloader;

public interface DownloadListener2 {
    /**
     * Receives the task together with its current progress, speed and bytes.
     */
    void onStateChange(DownloadTask2 task, int progress, long speed, long bytes);
}
