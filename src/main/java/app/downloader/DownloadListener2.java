package app.downloader;

public interface DownloadListener2 {
    /**
     * Receives the task together with its current status, bytes so far and total bytes.
     */
    void onStateChange(DownloadTask2 task, int status, long soFarBytes, long totalBytes);
}
