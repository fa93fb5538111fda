/*
 * Once the upload service is ready, collects the ids of this session's ai_video upload records
 * that are not yet Uploaded, passes them to updateRecords with false, and replies true. Any
 * exception replies false instead. The reply runnable starts as FalseReply and is swapped for
 * TrueReply only after updateRecords returns. The finally block posts whichever one is current
 * through ThreadManager.
 */
package app.plugin.cloud;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadManager;
import com.uc.framework.fileupdown.upload.UploadRecordDao;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

public final class UploadRecordIdsCallback implements CloudUploadDispatcher.CloudUploadCallback {
    public final String sessionId;
    public final MethodChannel.Result result;
    public UploadRecordIdsCallback(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }


    @Override
    public final void onUploadReady(UploadManager uploads) {
        String sessionId = this.sessionId;
        MethodChannel.Result result = this.result;
        Runnable runnable = new FalseReply(result, false);
        try {
            // Uploaded's numeric code is bound as a string parameter for the <> comparison on
            // record_state.
            ArrayList<Map<String, Object>> data = (ArrayList) UploadRecordDao.getInstance().query(
                    new String[]{"record_id"},
                    "session_id = ? AND record_state <> ? AND scene = ?", new String[]{
                            sessionId,
                            String.valueOf(FileUploadRecord.State.Uploaded.code()),
                            "ai_video"
                    }, null, null, null
            );
            ArrayList<String> recordIds = new ArrayList<>();
            if (!data.isEmpty()) {
                for (Map map : data) {
                    recordIds.add((String) map.get("record_id"));
                }
            }
            // This is called even with an empty id list when no records match.
            uploads.updateRecords(sessionId, recordIds, false);
            runnable = new TrueReply(result, true);
        } catch (Exception e) {
            // failure is reported as false
        } finally {
            ThreadManager.post(2, runnable);
        }
    }
}
