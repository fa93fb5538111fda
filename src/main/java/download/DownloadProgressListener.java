package download;

public interface DownloadProgressListener {

    /**
     * 监听下载任务的进度变化
     *
     * @param state      下载状态
     * @param totalSize  下载文件总大小
     * @param finishSize 完成的大小
     */
    void onDownloadStateChange(int state, long totalSize, long finishSize);
}
