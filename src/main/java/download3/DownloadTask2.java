/*
 * Adapts a downloader task to BundleTask: the constructor creates the task from the given
 * parameters and registers this object as its state listener. Id, title, path and error are read
 * from the wrapped task. Each state change is converted from its integer status to a DownloadState
 * and passed to the listener set through setListener. Changes that arrive while no listener is set
 * are dropped.
 */
package download3;

import com.uc.quark.QuarkDownloader;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;
import com.uc.sanixa.bandwidth.downloader.DownloadState;
import com.uc.sanixa.bandwidth.downloader.DownloadStateHandler;
import com.uc.sanixa.bandwidth.downloader.DownloadStateListener;
import com.uc.sanixa.bandwidth.downloader.exception.DownloadHttpException;

import java.util.List;
import java.util.Map;

import app.bundle2.BundleTask;
import app.downloader.DownloadListener2;

public class DownloadTask2 implements BundleTask, DownloadListener2 {
    private app.downloader.DownloadTask2 task;
    private DownloadStateListener listener;

    /**
     * Every code not listed, such as -3 or 7, falls through to COMPLETED.
     */
    public static DownloadState toDownloadState(int status) {
        switch (status) {
            case -5:
                return DownloadState.NETWORK_SWITCH_PAUSED;
            case -4:
                return DownloadState.WARN;
            case -2:
                return DownloadState.PAUSED;
            case -1:
                return DownloadState.ERROR;
            case 0:
                return DownloadState.INVALID_STATUS;
            case 1:
                return DownloadState.PENDING;
            case 2:
                return DownloadState.CONNECTED;
            case 3:
                return DownloadState.PROGRESS;
            case 4:
                return DownloadState.BLOCK_COMPLETE;
            case 5:
                return DownloadState.RETRY;
            case 6:
                return DownloadState.STARTED;
            default:
                return DownloadState.COMPLETED;
        }
    }

    public DownloadTask2(DownloadTaskParams taskParams) {
        task = QuarkDownloader.getInstance().createTask(taskParams);
        task.setStateListener(this);
    }

    public BundleTask setListener(DownloadStateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getId() {
        return task.getId();
    }

    @Override
    public String getTitle() {
        return task.getFileName();
    }

    @Override
    public String getPath() {
        return task.getPath();
    }

    @Override
    public void start() {
        task.reset();
    }


    @Override
    public Throwable getError() {
        // An HTTP failure is rebuilt as a DownloadHttpException with the same code and request and
        // response headers. Any other error, or null, is returned as the task reports it.
        Throwable throwable = task.getError();
        if (throwable instanceof FileDownloadHttpException) {
            FileDownloadHttpException h = (FileDownloadHttpException) throwable;
            int code = h.getCode();
            Map<String, List<String>> requestHeader = h.getRequestHeader();
            Map<String, List<String>> responseHeader = h.getResponseHeader();
            return new DownloadHttpException(code, requestHeader, responseHeader);
        }
        return task.getError();
    }

    @Override
    public void onStateChange(app.downloader.DownloadTask2 downloadTask, int status, long soFarBytes, long totalBytes) {
        // The listener is read once into a local and cast to DownloadStateHandler, so a listener
        // given to setListener must implement that type.
        DownloadStateListener l = listener;
        if (l != null) {
            DownloadState downloadState = toDownloadState(status);
            ((DownloadStateHandler) l).handleStateChange(this, downloadState, soFarBytes, totalBytes);
        }
    }
}
