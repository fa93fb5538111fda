/*
 * Queries the upload manager's statistics for one session's records in the Fail state, reads each
 * record's meta-info JSON, and keeps the one with the newest end time. The reply map is built from
 * the row columns plus two meta fields, then posted to the Flutter result on the UI thread.
 */
package bridge;

import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Finds the upload of the session that failed last (the largest end_upload_time of its failed
 * records) and replies it on the main thread as {record_id, file_path, state_code, fail_time};
 * null when the session has no failed upload or the query fails.
 */
public final class LatestFailedUploadQueryTask implements Runnable {
    public final MethodCall call;
    public final String sessionId;
    public final MethodChannel.Result result;

    public LatestFailedUploadQueryTask(MethodCall call, String sessionId, MethodChannel.Result result) {
        this.call = call;
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public void run() {
        Map<String, Object> latest = null;
        try {
            String[] columns = {"record_id", "record_file_path", "record_meta_info"};
            String selection = "session_id = ? AND record_state = ?";
            String[] args = {sessionId, String.valueOf(FileUploadRecord.State.Fail.code())};
            List<Map<String, Object>> rows = FileUploadManager.getInstance().queryStatistics(columns, selection, args, null, null, null);
            // Starting at -1 lets a record whose meta has no end_upload_time (read as 0) still be
            // picked. Because the test is strict, ties keep the earlier row: times 0, 500, 500
            // give the first 500 row.
            long latestTime = -1;
            for (Map<String, Object> row : rows) {
                // Meta info that is not valid JSON throws here, and the catch then nulls the whole
                // reply.
                JSONObject metaInfo = new JSONObject((String) row.get("record_meta_info"));
                long failTime = metaInfo.optLong("end_upload_time", 0);
                if (failTime > latestTime) {
                    latestTime = failTime;
                    latest = new HashMap<>();
                    latest.put("record_id", row.get("record_id"));
                    latest.put("file_path", row.get("record_file_path"));
                    latest.put("state_code", metaInfo.optInt("state_code", 0));
                    latest.put("fail_time", failTime);
                }
            }
        } catch (Exception e) {
            ULog.e("CloudDrivePlugin", "queryLatestFailedUpload error: " + e.getMessage());
            latest = null;
        }
        // A copy is needed because the lambda can capture only an effectively final variable.
        final Map<String, Object> reply = latest;
        // A MethodChannel.Result must be answered on the platform's main thread.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> result.success(reply));
    }
}
