package taskstate;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.video.cache.download.downloader.apollo.ApolloVideoDownloader;

import videotask.VideoCacheTask;

/**
 * Traces the life of a cached-video task on the download engine: each state it is moved to, the
 * result of converting it to mp4, and its removal, when the engine drops it.
 */
public final class TaskCleaner {
    private static final String TAG = "ApolloVideoTask";

    private TaskCleaner() {
    }

    public static void onStateChanged(VideoCacheTask task, String state) {
        ULog.i(TAG, "task " + task.getTaskId() + " state " + state);
    }

    public static void onConvertResult(VideoCacheTask task, long errorCode) {
        ULog.i(TAG, "task " + task.getTaskId() + " convert result " + errorCode);
    }

    public static void onTaskRemoved(VideoCacheTask task) {
        ULog.i(TAG, "task " + task.getTaskId() + " removed");
    }

    /** The engine has dropped the task; it is no longer tracked by the downloader. */
    public static void clean(VideoCacheTask task) {
        ApolloVideoDownloader.getInstance().removeTask(task);
        ULog.i(TAG, "task " + task.getTaskId() + " cleaned");
    }
}
