/*
 * Counts the download records of one session per state, using a grouped query on the download
 * queue, and replies with a map from state code to count. Pause and Suspend rows are merged into
 * the single Pause entry. The reply is posted through ThreadManager.post(2, ...) from the finally
 * block, so a failed query still answers with whatever map was built, possibly an empty one.
 */
package app.plugin.cloud;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.download2.DownloadManagerAccessor;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DownloadStateCountTask implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;
    public DownloadStateCountTask(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        // The map is declared outside the try so the finally block can post it. It is never
        // reassigned, which lets the lambda capture it.
        Map<Object, Long> data = new HashMap<>();
        try {
            // count(1) combined with a group-by on record_state yields one row per state. For
            // example, a Pause row with 3 and a Suspend row with 2 end up as Pause mapped to 5.
            String[] columns = {"record_state", "count(1) as count"};
            String selection = "session_id = ?";
            String[] selectionArgs = {this.sessionId};
            String groupBy = "record_state";
            // A null return would throw on isEmpty; that is caught below, and the empty map is
            // still sent.
            ArrayList<Map<String, Object>> dbData = (ArrayList) DownloadManagerAccessor.getDownloadQueue().query(columns, selection, selectionArgs, groupBy, null, null);
            // With no rows the map stays empty, and no Pause key is written.
            if (!dbData.isEmpty()) {
                Iterator<Map<String, Object>> it = dbData.iterator();
                long totalPause = 0;
                while (it.hasNext()) {
                    Map<String, Object> item = it.next();
                    // Both columns arrive as Long, so record_state is unboxed and narrowed to int
                    // for parseFrom. A null or differently typed value throws and lands in the
                    // catch.
                    FileDownloadRecord.State state = FileDownloadRecord.State.parseFrom((int) ((Long) item.get("record_state")).longValue());
                    long count = ((Long) item.get("count")).longValue();
                    // Paused and suspended records are reported together under Pause.
                    if (state == FileDownloadRecord.State.Pause || state == FileDownloadRecord.State.Suspend) {
                        totalPause += count;
                    } else {
                        data.put(state.code(), Long.valueOf(count));
                    }
                }
                // This is written after the loop, so whenever rows exist the Pause key is present,
                // with 0 if no Pause or Suspend row was seen.
                data.put(FileDownloadRecord.State.Pause.code(), Long.valueOf(totalPause));
            }
        } catch (Exception e) {
            // Errors are only logged. Entries put before the failure stay in the map, but a
            // running Pause total is not written.
            ULog.e("CloudDrivePlugin", "getDownloadCountOfState error: " + e.getMessage());
        } finally {
            // Posting in finally sends the reply after both normal completion and caught failures,
            // with exactly one success per run in those cases.
            ThreadManager.post(2, () -> {
                result.success(data);
            });
        }
    }
}
