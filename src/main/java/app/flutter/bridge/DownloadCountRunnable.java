/*
 * Counts the download records of one session by state and answers Flutter with a map from state
 * code to count. The database groups the rows by record_state. The loop then merges Pause and
 * Suspend under the Pause code and copies every other state unchanged. The map is sent as a
 * success reply even when the query fails, so the Dart side sees an empty or partial map rather
 * than an error.
 */
package app.flutter.bridge;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import file.download.repository.DownloadDatabaseHolder;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DownloadCountRunnable implements Runnable {

    public final String sessionId;

    public final MethodChannel.Result result;

    public DownloadCountRunnable(String sessionId, MethodChannel.Result result) {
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
                // One row comes back per record_state value for this session, each holding that
                // state's record count under the alias count.
                ArrayList rows = (ArrayList) DownloadDatabaseHolder.getDatabase().queryMaps(new String[]{"record_state", "count(1) as count"}, "session_id = ?", new String[]{sessionId}, "record_state", null, null);
                // With no rows the map stays empty, so the reply then has no Pause key at all.
                if (!rows.isEmpty()) {
                    long pausedCount = 0;
                    Iterator it = rows.iterator();
                    while (it.hasNext()) {
                        Map map = (Map) it.next();
                        FileDownloadRecord.State state = FileDownloadRecord.State.parseFrom((int) ((Long) map.get("record_state")).longValue());
                        Long count = (Long) map.get("count");
                        long countValue = count.longValue();
                        // Pause and Suspend are folded together, so Pause 2 plus Suspend 3 give a
                        // single Pause entry of 5.
                        if (state == FileDownloadRecord.State.Pause || state == FileDownloadRecord.State.Suspend) {
                            pausedCount += countValue;
                        } else {
                            stateCounts.put(state.code(), count);
                        }
                    }
                    // This is written after the loop, so the Pause key is present, possibly with
                    // 0, whenever any row exists.
                    stateCounts.put(FileDownloadRecord.State.Pause.code(), pausedCount);
                }
            } catch (Exception e) {
                // A failure is only logged; entries put before it remain in the map and are still
                // sent.
                ULog.e("CloudDrivePlugin", "getDownloadCountOfState error: " + e.getMessage());
            }
        } finally {
            // The finally block makes this success post run after a failure too, never an error
            // reply.
            ThreadManager.post(2, () -> result.success(stateCounts));
        }
    }
}
