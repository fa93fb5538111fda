package cacheconfig;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows each cached-video download from start to finish, so that when it ends the bytes it
 * fetched and the time it took can be told.
 */
public final class ErrorHandler {
    public static final FeedbackHolder feedBackHolder = new FeedbackHolder();

    private ErrorHandler() {
    }

    public static final class FeedbackHolder {
        private static final String TAG = "VideoCacheFeedback";

        /** Per task id: the size and the time when the task (re)started. */
        private final ConcurrentHashMap<Long, long[]> starts = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Long, Long> progress = new ConcurrentHashMap<>();

        public void onTaskStart(long taskId, long currentSize) {
            starts.put(taskId, new long[]{currentSize, System.currentTimeMillis()});
            progress.put(taskId, currentSize);
        }

        public void onProgress(long taskId, long currentSize) {
            progress.put(taskId, currentSize);
        }

        public void onTaskFinish(DownloadTask2 task, long currentSize) {
            long taskId = task.getTaskId();
            long[] start = starts.remove(taskId);
            Long lastProgress = progress.remove(taskId);
            if (start == null) {
                return;
            }
            // A finish that reports no size falls back to the last progress seen.
            long endSize = currentSize > 0 || lastProgress == null ? currentSize : lastProgress;
            ULog.i(TAG, "task " + taskId + " fetched " + (endSize - start[0]) + " bytes in "
                    + (System.currentTimeMillis() - start[1]) + " ms");
        }
    }
}
