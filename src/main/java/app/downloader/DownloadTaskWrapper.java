/*
 * Adapts a filedownloader DownloadTask to TaskInfo. It forwards the url, id and byte counts
 * unchanged and scales the speed.
 */
package app.downloader;

public class DownloadTaskWrapper implements TaskInfo {

    private final com.uc.quark.filedownloader.DownloadTask task;

    public DownloadTaskWrapper(com.uc.quark.filedownloader.DownloadTask task) {
        this.task = task;
    }

    @Override
    public String getUrl() {
        return task.getUrl();
    }

    @Override
    public long getSoFarBytes() {
        return task.getSoFarBytes();
    }

    @Override
    public long getTotalBytes() {
        return task.getTotalBytes();
    }

    public com.uc.quark.filedownloader.DownloadTask getTask() {
        return task;
    }

    @Override
    public long getId() {
        return task.getId();
    }

    @Override
    public long getSpeed() {
        // Multiplied by 1024 in long arithmetic, so a task speed of 3 gives 3072.
        return task.getSpeed() * 1024L;
    }
}
