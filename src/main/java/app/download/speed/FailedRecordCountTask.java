/*
 * Counts one session's download records that are in the Fail state and hands the count to
 * DownloadSpeedMonitor.onDownloadProgress through ThreadManager.post.
 */
package app.download.speed;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import app.download2.DownloadManagerAccessor;
import kotlin.collections.CollectionsKt;

public final class FailedRecordCountTask implements Runnable {
    public final String sessionId;

    public FailedRecordCountTask(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        try {
            String[] selectionArgs = {sessionId, String.valueOf(FileDownloadRecord.State.Fail.code())};
            Map firstRow = CollectionsKt.firstOrNull(DownloadManagerAccessor.getDownloadQueue().query(
                    new String[]{"count(1) as count"},
                    "session_id = ? AND record_state = ?", selectionArgs,
                    null, null, null));
            Object countObj = firstRow != null ? firstRow.get("count") : null;
            // A missing row or a count that is not a Long reads as 0, which the monitor treats as
            // no failures.
            Long count = (countObj instanceof Long) ? (Long) countObj : null;
            long failedCount = count != null ? count.longValue() : 0L;
            ThreadManager.post(2, () -> DownloadSpeedMonitor.onDownloadProgress(failedCount));
        } catch (Exception e) {
            // Any query error is swallowed and nothing is posted, so the monitor's pending flag
            // stays as it was.
            e.getMessage();
        }
    }
}
