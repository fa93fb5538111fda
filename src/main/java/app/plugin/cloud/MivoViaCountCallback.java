/*
 * Once the upload service is ready, counts a session's upload records in the ai_video scene that
 * are not in Uploaded state and writes that count into the supplied JSONObject under count. When
 * the count is positive, it also adds the first returned record under data. The same object is
 * filled in place and then replied as text through JsonReply, so a reply after a failure carries
 * whatever was written before it. Every path posts exactly one JsonReply with
 * ThreadManager.post(2, ...).
 */
package app.plugin.cloud;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadManager;
import com.uc.framework.fileupdown.upload.UploadRecordDao;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.feature.clouddrive.upload.UploadConstants;
import com.alrivik.feature.clouddrive.upload.UploadRecordHelper;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MivoViaCountCallback implements CloudUploadDispatcher.CloudUploadCallback {
    public final String sessionId;
    public final JSONObject json;
    public final MethodChannel.Result result;
    public MivoViaCountCallback(String sessionId, JSONObject json, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.json = json;
        this.result = result;
    }

    @Override
    public final void onServiceReady(UploadManager execute) {
        String sessionId = this.sessionId;
        JSONObject json = this.json;
        MethodChannel.Result callback = this.result;
        try {
            // count(1) and max(record_create_time) aggregate the matching rows, while the plain
            // record columns are read as one sample record.
            String[] columns = {"record_id", "session_id", "record_state", "record_file_path", "record_meta_info", "record_create_time", "scene", "count(1) as count", "max(record_create_time) as max_create_time"};
            String selection = "session_id = ? AND record_state <> ? AND scene = ?";
            // The Uploaded state code is passed as a string. The <> counts every other state,
            // while only the scene ai_video is considered.
            String[] selectionArgs = {sessionId, String.valueOf(FileUploadRecord.State.Uploaded.code()), "ai_video"};
            String orderBy = "record_create_time DESC";
            ArrayList<Map<String, Object>> data = (ArrayList) UploadRecordDao.getInstance().query(columns, selection, selectionArgs, null, orderBy, null);
            if (!data.isEmpty()) {
                Map<String, Object> first = data.get(0);
                // count arrives as Long. For example, three matching records give count 3, so the
                // data block is then built.
                long count = ((Long) first.get("count")).longValue();
                json.put("count", count);
                // With a count of 0, only count is written and the data key stays absent.
                if (count > 0) {
                    FileUploadRecord itemData = new FileUploadRecord();
                    itemData.setRecordId((String) first.get("record_id"));
                    itemData.setSessionId((String) first.get("session_id"));
                    itemData.setState(FileUploadRecord.State.parseFrom((int) ((Long) first.get("record_state")).longValue()));
                    itemData.setFilePath((String) first.get("record_file_path"));
                    String metaInfoString = (String) first.get("record_meta_info");
                    if (!TextUtils.isEmpty(metaInfoString)) {
                        // Unparsable meta info is dropped, and the record is still returned
                        // without it.
                        try {
                            itemData.setMetaInfo(new JSONObject(metaInfoString));
                        } catch (JSONException e) {
                        }
                    }
                    itemData.setCreateTime((Long) first.get("record_create_time"));
                    // Unlike FailedUploadCallback, this copies scene into the record before
                    // toJson.
                    itemData.setScene((String) first.get("scene"));
                    int root = UploadConstants.RECORD_TYPE;
                    JSONObject recordJson = UploadRecordHelper.toJson(itemData);
                    // data holds a nested JSON object, not a string.
                    json.put("data", recordJson);
                }
            }
        } catch (Exception e2) {
            // On an Exception, the partly filled json is still replied, so Flutter may receive
            // count without data.
            ThreadManager.post(2, new JsonReply(callback, json));
            return;
        } catch (Throwable th) {
            // Throwables that are not Exceptions also post the reply first and are then rethrown.
            ThreadManager.post(2, new JsonReply(callback, json));
            throw th;
        }
        // On normal completion, this is the single reply.
        ThreadManager.post(2, new JsonReply(callback, json));
    }
}
