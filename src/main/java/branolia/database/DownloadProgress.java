/*
 * Mutable holder for one download's total size, downloaded size, progress and record id. Setters
 * store values as given, so progress is never derived from the sizes or checked against them;
 * recordId starts at -1 and the other fields at 0 until set.
 */
package branolia.database;

public class DownloadProgress {
    private long totalSize; // 该下载任务文件的总大小
    private long downloadedSize; // 该下载任务已下载的文件大小
    private long progress = 0;
    private long recordId = -1;

    public long getProgress() {
        return progress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

}
