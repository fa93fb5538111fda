/*
 * Runs once the upload service is ready: it counts a session's ai_video upload records that are
 * not yet Uploaded and writes the result into a caller-supplied JSON response. The query returns
 * count(1) along with the newest record's columns. count is written whenever a row comes back, and
 * data holds that record as serialized by FileUploadRecordHelper when count is positive. The
 * finally block posts JsonResultTask with the response whatever happens, so Flutter receives
 * whatever was filled in before any error.
 */
package app.flutter.bridge;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadRecordDatabase;
import com.alrivik.feature.clouddrive.upload.FileUploadRecordHelper;
import com.alrivik.feature.clouddrive.upload.UploadRecordSerializer;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// AI视频查询回调 - 服务连接后查询未上传完成的AI视频记录
final class MivoViaQueryCallback implements UploadServiceManager.ServiceReadyCallback {
    private final String sessionId;
    private final JSONObject response;
    private final MethodChannel.Result result;

    MivoViaQueryCallback(String sessionId, JSONObject response, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.response = response;
        this.result = result;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 uploadManager2) {
        final String finalSessionId = sessionId;
        final JSONObject finalResponseObj = response;
        final MethodChannel.Result finalResult = result;
        try {
            String selection = "session_id = ? AND record_state <> ? AND scene = ?";
            // The state test uses <>, so records in any state other than Uploaded are counted.
            String[] selectionArgs = {finalSessionId, String.valueOf(FileUploadRecord.State.Uploaded.code()), "ai_video"};

            ArrayList<Map<String, Object>> mivoViaList = (ArrayList) UploadRecordDatabase.getInstance().queryStatistics(
                new String[]{"record_id", "session_id", "record_state", "record_file_path",
                    "record_meta_info", "record_create_time", "scene", "count(1) as count", "max(record_create_time) as max_create_time"},
                selection, selectionArgs,
                null, "record_create_time DESC", null);
            
            // An empty list leaves the response without count or data.
            if (!mivoViaList.isEmpty()) {
                Map<String, Object> itemMap = mivoViaList.get(0);
                // count arrives as a long. For example, three pending ai_video records give count
                // 3, with data taken from the newest one by create time.
                long count = (long) itemMap.get("count");
                finalResponseObj.put("count", count);
                // With count 0 there is no record behind the other columns, so no data key is
                // added.
                if (count > 0) {
                    // 转换实体
                    FileUploadRecord record = new FileUploadRecord();
                    record.setRecordId((String) itemMap.get("record_id"));
                    record.setSessionId((String) itemMap.get("session_id"));
                    // Narrowed from Long like the other numeric columns. A type mismatch jumps to
                    // the ignored catch, but the reply is still posted.
                    record.setState(FileUploadRecord.State.parseFrom((int) ((long) itemMap.get("record_state"))));
                    record.setFilePath((String) itemMap.get("record_file_path"));
                    String metaInfo = (String) itemMap.get("record_meta_info");
                    if (!TextUtils.isEmpty(metaInfo)) {
                        try {
                            // Bad meta info is dropped and the rest of the record is kept.
                            record.setMetaInfo(new JSONObject(metaInfo));
                        } catch (JSONException ignore) {
                        }
                    }
                    record.setCreateTime((Long) itemMap.get("record_create_time"));
                    // scene is copied so the serialized record keeps its ai_video scene.
                    record.setScene((String) itemMap.get("scene"));

                    int initFlag = UploadRecordSerializer.sInitFlag;
                    finalResponseObj.put("data", FileUploadRecordHelper.toJsonObject(record));
                }
            }
        } catch (Exception ignore) {
        } finally {
            // Posting from finally means every path replies, including exceptions swallowed above.
            // For example, a failed query returns the response exactly as it was passed in.
            ThreadManager.post(2, new JsonResultTask(finalResult, finalResponseObj));
        }
    }
}
