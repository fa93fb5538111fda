/*
 * Once the upload service is ready, looks up a failed upload record for a session and replies to
 * Flutter with it as a JSON string. The lookup can be narrowed by a fail code matched against the
 * record's meta info. The first query row is rebuilt column by column into a FileUploadRecord,
 * converted with UploadRecordHelper.toJson, and extended with update_time. If there are no rows,
 * EmptyJsonReply answers; if anything throws, EmptyObjectReply answers. Each reply is posted with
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

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public final class FailedUploadCallback implements CloudUploadDispatcher.CloudUploadCallback {
    public final MethodCall call;
    public final String sessionId;
    public final MethodChannel.Result result;
    public FailedUploadCallback(MethodCall call, String sessionId, MethodChannel.Result result) {
        this.call = call;
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void onServiceReady(UploadManager execute) {
        MethodCall call = this.call;
        String sessionId = this.sessionId;
        MethodChannel.Result callback = this.result;
        try {
            // fail_code is read from the Flutter call arguments. A missing or empty value leaves
            // the query unfiltered by code.
            String failCode = (String) call.argument("fail_code");
            String selection = "session_id = ? AND record_state = ?";
            ArrayList<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(sessionId);
            // The Fail state's numeric code is passed as a string parameter to match record_state.
            selectionArgs.add(String.valueOf(FileUploadRecord.State.Fail.code()));
            if (!TextUtils.isEmpty(failCode)) {
                selection = "session_id = ? AND record_state = ? AND record_meta_info LIKE ?";
                // The code is wrapped in % wildcards so it matches anywhere in the meta info text.
                // For example, fail code E12 becomes %E12% and would also match E123.
                selectionArgs.add("%" + failCode + "%");
            }
            // Rows are read back by these column names, so every key fetched from the row map
            // below must be listed here.
            String[] columns = {"record_id", "session_id", "record_state", "record_file_path", "record_meta_info", "record_create_time", "record_state_update_time", "max(record_state_update_time) as max_update_time"};
            String orderBy = "record_state_update_time DESC";
            // selectionArgs holds two or three entries depending on fail_code. Converting it to an
            // array keeps it in step with the placeholder count of whichever selection was chosen.
            ArrayList<Map<String, Object>> data = (ArrayList) UploadRecordDao.getInstance().query(columns, selection, (String[]) selectionArgs.toArray(new String[0]), null, orderBy, null);
            // Only the first row is turned into a record.
            if (!data.isEmpty()) {
                Map<String, Object> first = data.get(0);
                FileUploadRecord itemData = new FileUploadRecord();
                itemData.setRecordId((String) first.get("record_id"));
                itemData.setSessionId((String) first.get("session_id"));
                // Integer columns come back as Long. A null or differently typed value throws and
                // is answered by EmptyObjectReply.
                itemData.setState(FileUploadRecord.State.parseFrom((int) ((Long) first.get("record_state")).longValue()));
                itemData.setFilePath((String) first.get("record_file_path"));
                String metaInfoString = (String) first.get("record_meta_info");
                // Meta info that is not valid JSON is skipped silently, leaving the record without
                // meta info instead of failing the reply.
                if (!TextUtils.isEmpty(metaInfoString)) {
                    try {
                        itemData.setMetaInfo(new JSONObject(metaInfoString));
                    } catch (Exception e) {
                    }
                }
                itemData.setCreateTime((Long) first.get("record_create_time"));
                int root = UploadConstants.RECORD_TYPE;
                JSONObject recordJson = UploadRecordHelper.toJson(itemData);
                // update_time is added on top of toJson's fields and copies the raw
                // record_state_update_time value.
                recordJson.put("update_time", first.get("record_state_update_time"));
                String retString = recordJson.toString();
                // The JSON string is built on this thread and captured by the lambda, so the
                // posted task only delivers it.
                ThreadManager.post(2, () -> {
                    callback.success(retString);
                });
            } else {
                ThreadManager.post(2, new EmptyJsonReply(callback));
            }
        } catch (Exception e2) {
            ThreadManager.post(2, new EmptyObjectReply(callback));
        }
    }
}
