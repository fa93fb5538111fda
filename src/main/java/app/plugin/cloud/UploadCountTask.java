/*
 * Counts one session's upload records per state and replies with a map from state code to count. A
 * single query groups the session's rows by record_state. Pause and Suspend are folded into the
 * Pause code, and the three deleting and deleted states are left out. The map is posted through
 * ThreadManager from the finally block, so a reply is always sent.
 */
package app.plugin.cloud;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadRecordDao;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class UploadCountTask implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;
    public UploadCountTask(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }


    @Override
    public final void run() {
        String sessionId = this.sessionId;
        MethodChannel.Result result = this.result;
        HashMap map = new HashMap<>();
        try {
            // Acts as SELECT record_state, count(1) AS count WHERE session_id = ? GROUP BY
            // record_state; the rows read below are keyed by those two column names.
            ArrayList<Map<String, Object>> results = (ArrayList) UploadRecordDao.getInstance()
                    .query(
                            new String[]{"record_state", "count(1) as count"},
                            "session_id = ?",
                            new String[]{sessionId},
                            "record_state",
                            null,
                            null
                    );
            if (!results.isEmpty()) {
                long pauseCount = 0;
                for (Map<String, Object> map2 : results) {
                    // Both columns are read as Long; any other type throws ClassCastException,
                    // which the catch below logs.
                    FileUploadRecord.State state = FileUploadRecord.State.parseFrom(((Long) map2.get("record_state")).intValue());
                    Long countObj = (Long) map2.get("count");
                    long count = countObj;
                    // Example: rows (Pause, 2), (Suspend, 3) and (Uploaded, 5) give a map of Pause
                    // code to 5 and Uploaded code to 5.
                    if (state == FileUploadRecord.State.Pause || state == FileUploadRecord.State.Suspend) {
                        pauseCount += count;
                    } else {
                        if (state == FileUploadRecord.State.Deleting || state == FileUploadRecord.State.Deleted || state == FileUploadRecord.State.DeleteFail) {
                            // records being deleted are not counted
                        } else {
                            map.put(state.code(), countObj);
                        }
                    }
                }
                // Set whenever at least one row came back, so Pause appears as 0 when nothing is
                // paused or suspended; with no rows at all the map stays empty.
                map.put(FileUploadRecord.State.Pause.code(), pauseCount);
            }
        } catch (Exception e) {
            ULog.e("CloudDrivePlugin", "getUploadCountOfState error: " + e.getMessage());
        } finally {
            // After an exception, the reply holds whatever counts were put before it was thrown.
            ThreadManager.post(2, () -> result.success(map));
        }
    }
}
