/*
 * Turns each download MessageSnapshot into a callback chosen by its integer status code, and
 * passes on the snapshot's task with the byte counts or error that fit that code. Subclasses
 * supply the six abstract progress, retry and start handlers. The other codes go to inherited
 * single-letter methods b, c, e and f. Codes -5, -3, -2 and -1 run their handler and then d(),
 * while the remaining handled codes run one handler only.
 */
package app.download3;

import com.uc.quark.filedownloader.FileDownloadListener;
import com.uc.quark.filedownloader.message.MessageSnapshot;

public abstract class DownloadStatusListener extends FileDownloadListener {

    @Override
    public boolean a(MessageSnapshot snapshot) {
        // 按下载状态码分发回调
        switch (snapshot.getStatus()) {
            case -5:
                onBlockedProgress(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                d();
                break;
            case -4:
                f(snapshot.getTask());
                break;
            case -3:
                b(snapshot.getTask());
                d();
                break;
            case -2: {
                onPausedProgress(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                d();
                break;
            }
            case -1: {
                c(snapshot.getTask(), snapshot.getThrowable());
                d();
                break;
            }
            case 1:
                onPendingProgress(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                break;
            case 2: {
                snapshot.getTask();
                snapshot.getEtag();
                snapshot.isResuming();
                snapshot.getTask().l();
                snapshot.getLargeTotalBytes();
                break;
            }
            case 3: {
                // The total here comes from the task's p(), not from the snapshot's
                // getLargeTotalBytes() as in the pending, paused and blocked cases.
                onDownloadingProgress(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getTask().p());
                break;
            }
            case 4: {
                snapshot.getTask();
                break;
            }
            case 5: {
                onRetry(snapshot.getTask(), snapshot.getThrowable(), snapshot.getRetryingTimes(), snapshot.getLargeSofarBytes());
                break;
            }
            case 6:
                onStarted(snapshot.getTask(), snapshot.getLargeSofarBytes(), snapshot.getLargeTotalBytes());
                break;
            case 7: {
                // 预创建进度为 100 时视为完成
                int preCreateProgress = snapshot.getPreCreateProgress();
                // For example, a progress of 100 passes (task, true, 100), while 40 passes (task,
                // false, 40).
                e(snapshot.getTask(), preCreateProgress == 100, preCreateProgress);
                break;
            }
            default:
                break;
        }
        // Every status, including unknown codes that reach default, returns false.
        return false;
    }

    protected abstract void onStarted(com.uc.quark.filedownloader.a_2 task, long soFarBytes, long totalByte);

    protected abstract void onDownloadingProgress(com.uc.quark.filedownloader.a_2 task, long soFarBytes, long totalByte);

    protected abstract void onPendingProgress(com.uc.quark.filedownloader.a_2 task, long soFarBytes, long totalByte);

    protected abstract void onPausedProgress(com.uc.quark.filedownloader.a_2 task, long soFarBytes, long totalBytes);

    protected abstract void onBlockedProgress(com.uc.quark.filedownloader.a_2 task, long soFarBytes, long totalBytes);

    /**
     * Gets the snapshot's retry count and bytes so far, with no total.
     */
    protected abstract void onRetry(com.uc.quark.filedownloader.a_2 task, Throwable ex, int retryingTimes, long soFarBytes);

}
