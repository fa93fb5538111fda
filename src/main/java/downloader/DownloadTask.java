package downloader;

import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;

import java.util.ArrayList;
import java.util.List;

/**
 * A task of the download engine ({@link QuarkDownloader.Task}) as the model downloader drives it:
 * its id, state (-3 finished), url, path and size, a {@link DownloadStateListener} for its state
 * changes, its priority, start and delete.
 */
public final class DownloadTask {

    private final QuarkDownloader.Task task;
    private DownloadStateListener listener;

    public DownloadTask(QuarkDownloader.Task task) {
        this.task = task;
    }

    /** The engine's tasks, each as a DownloadTask; null stays null. */
    public static List<DownloadTask> of(List<QuarkDownloader.Task> tasks) {
        if (tasks == null) {
            return null;
        }
        List<DownloadTask> list = new ArrayList<>(tasks.size());
        for (QuarkDownloader.Task task : tasks) {
            list.add(new DownloadTask(task));
        }
        return list;
    }

    public int getId() {
        Integer id = task.getId();
        return id == null ? 0 : id;
    }

    public int getStatus() {
        return task.getStatus();
    }

    public String getUrl() {
        return task.getUrl();
    }

    public String getPath() {
        return task.getPath();
    }

    public long getTotalBytes() {
        return task.getTotalBytes();
    }

    public boolean isAvailable() {
        return task.isValid2();
    }

    public DownloadStateListener getListener() {
        return listener;
    }

    /** The engine's state changes of the task reach the listener; null detaches it. */
    public void setListener(DownloadStateListener listener) {
        this.listener = listener;
        task.setStateListener(listener == null ? null
                : (t, state, soFar, total) -> listener.onStateChange(this, state, soFar, total));
    }

    public void setPriority(Priority priority) {
        QuarkDownloader.getInstance().setTaskPriority(getId(), priority, null);
    }

    public void start() {
        task.start();
    }

    /** Removes the task and its file. */
    public void delete() {
        QuarkDownloader.getInstance().deleteTask(getId(), true);
    }
}
