/*
 * Counts the upload records of one session by state and answers Flutter with a map from state code
 * to count. The grouped statistics query returns one row per state. The loop merges Pause and
 * Suspend under the Pause code and drops the three delete states. Every other state is copied as
 * is. A success reply is posted even after a failure, carrying whatever was gathered.
 */
package app.flutter.bridge;

import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UploadCountRunnable implements Runnable {

    public final String sessionId;

    public final MethodChannel.Result result;

    public UploadCountRunnable(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        String sessionId = this.sessionId;
        MethodChannel.Result result = this.result;
        Map stateCounts = new HashMap();
        try {
            try {
                // One row comes back per record_state value for this session, with its record
                // count under the alias count.
                ArrayList rows = (ArrayList) FileUploadManager.getInstance().queryStatistics(new String[]{"record_state", "count(1) as count"}, "session_id = ?", new String[]{sessionId}, "record_state", null, null);
                if (!rows.isEmpty()) {
                    long pausedCount = 0;
                    Iterator it = rows.iterator();
                    while (it.hasNext()) {
                        Map map = (Map) it.next();
                        FileUploadRecord.State state = FileUploadRecord.State.parseFrom((int) ((Long) map.get("record_state")).longValue());
                        Long count = (Long) map.get("count");
                        long countValue = count.longValue();
                        // Suspend counts are added to Pause, so 4 paused plus 1 suspended give a
                        // Pause entry of 5.
                        if (state == FileUploadRecord.State.Pause || state == FileUploadRecord.State.Suspend) {
                            pausedCount += countValue;
                        } else if (state != FileUploadRecord.State.Deleting && state != FileUploadRecord.State.Deleted && state != FileUploadRecord.State.DeleteFail) {
                            // Rows in Deleting, Deleted or DeleteFail are skipped entirely, so
                            // those states never appear in the reply.
                            stateCounts.put(state.code(), count);
                        }
                    }
                    // This is set after the loop, so Pause is present, possibly with 0, whenever
                    // rows exist; an empty result leaves the map empty.
                    stateCounts.put(FileUploadRecord.State.Pause.code(), pausedCount);
                }
            } catch (Exception e) {
                // Failures are only logged, and any counts put before them are still sent.
                ULog.e("CloudDrivePlugin", "getUploadCountOfState error: " + e.getMessage());
            }
        } finally {
            // The finally block makes this success post run in every case; it is never an error
            // reply.
            ThreadManager.post(2, () -> result.success(stateCounts));
        }
    }
}
