/*
 * Runs once the upload service is ready: it finds the most recently updated failed upload record
 * for a session and sends it to Flutter as a JSON string. The query filters on the session and the
 * Fail state, and can be narrowed by a fail_code substring in the meta info. Rows come back newest
 * first, and the first row is rebuilt into a FileUploadRecord. FileUploadRecordHelper serializes
 * that record, update_time is added, and the string is posted through ThreadManager. An empty
 * result posts EmptyJsonReplyA, and any exception posts EmptyJsonReplyB.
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

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 失败上传查询回调 - 服务连接后查询失败的上传记录
final class FailedUploadQueryCallback implements UploadServiceManager.ServiceReadyCallback {
    private final MethodCall call;
    private final String sessionId;
    private final MethodChannel.Result result;

    FailedUploadQueryCallback(MethodCall call, String sessionId, MethodChannel.Result result) {
        this.call = call;
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 uploadManager2) {
        try {
            // fail_code is optional. Null or empty leaves the query on session and state alone.
            String failCode = call.<String>argument("fail_code");
            String selection = "session_id = ? AND record_state = ?";
            List<String> selectionArgsList = new ArrayList<>();
            selectionArgsList.add(sessionId);
            // State is stored as its numeric code, so the argument is that code converted to text.
            selectionArgsList.add(String.valueOf(FileUploadRecord.State.Fail.code()));
            if (!TextUtils.isEmpty(failCode)) {
                selection += " AND record_meta_info LIKE ?";
                // Wrapped in % so the code can match anywhere in the meta info; for example,
                // fail_code E12 becomes %E12%. It is bound as an argument, but any % or _ inside
                // failCode still act as wildcards.
                selectionArgsList.add("%"+failCode+"%");
            }
            String[] selectionArgs = selectionArgsList.toArray(new String[0]);
            // Rows are ordered by state update time, newest first, and only row 0 is read.
            ArrayList<Map<String, Object>> failList = (ArrayList) UploadRecordDatabase.getInstance().queryStatistics(
                    new String[]{"record_id", "session_id", "record_state", "record_file_path", "record_meta_info",
                            "record_create_time", "record_state_update_time", "max(record_state_update_time) as max_update_time"},
                    selection, selectionArgs,
                    null, "record_state_update_time DESC", null);
            if (!failList.isEmpty()) {
                Map<String, Object> itemMap = failList.get(0);
                // 转换实体
                FileUploadRecord record = new FileUploadRecord();
                record.setRecordId((String) itemMap.get("record_id"));
                record.setSessionId((String) itemMap.get("session_id"));
                // The state column comes back as a Long, so it is narrowed to int before
                // parseFrom. Any other boxed type throws and lands in the outer catch.
                record.setState(FileUploadRecord.State.parseFrom((int) ((long) itemMap.get("record_state"))));
                record.setFilePath((String) itemMap.get("record_file_path"));
                String metaInfo = (String) itemMap.get("record_meta_info");
                if (!TextUtils.isEmpty(metaInfo)) {
                    try {
                        // Malformed meta info is skipped, which leaves the record without meta
                        // info instead of failing the whole reply.
                        record.setMetaInfo(new JSONObject(metaInfo));
                    } catch (Exception ignore) {
                    }
                }
                record.setCreateTime((Long) itemMap.get("record_create_time"));
                int initFlag = UploadRecordSerializer.sInitFlag;
                // update_time carries the raw record_state_update_time value next to the
                // serialized record fields.
                String json = FileUploadRecordHelper.toJsonObject(record)
                        .put("update_time", itemMap.get("record_state_update_time"))
                        .toString();
                // json is effectively final, so the anonymous Runnable can capture it for the
                // posted reply.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        result.success(json);
                    }
                });
            } else {
                ThreadManager.post(2, new EmptyJsonReplyA(result));
            }
        } catch (Exception e) {
            // Failures in the query, the casts or the serialization still answer Flutter, through
            // a reply posted the same way. Every path through this method therefore posts
            // something.
            ThreadManager.post(2, new EmptyJsonReplyB(result));
        }
    }
}
