/*
 * Once the upload service is ready, finds every record of the session whose scene is ai_video and
 * whose state is not Uploaded. Those record ids are passed to the service's deleteRecords. Flutter
 * is answered through ThreadManager type 2 with true after the call returns, or false if anything
 * throws.
 */
package app.flutter.bridge;

import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UploadMivoViaCallback implements UploadServiceManager.ServiceReadyCallback {

    public final String sessionId;

    public final MethodChannel.Result result;

    public UploadMivoViaCallback(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 fileUploadManager2) {
        String sessionId = this.sessionId;
        MethodChannel.Result result = this.result;
        try {
            // The state filter compares record_state with the numeric code of Uploaded, passed as
            // a string argument.
            List<Map<String, Object>> rows = FileUploadManager.getInstance().queryStatistics(new String[]{"record_id"}, "session_id = ? AND record_state <> ? AND scene = ?", new String[]{sessionId, String.valueOf(FileUploadRecord.State.Uploaded.code()), "ai_video"}, null, null, null);
            ArrayList<String> recordIds = new ArrayList<>();
            // With no matching rows, deleteRecords is still called, with an empty list.
            if (!rows.isEmpty()) {
                for (Map<String, Object> row : rows) {
                    recordIds.add((String) row.get("record_id"));
                }
            }
            fileUploadManager2.deleteRecords(sessionId, recordIds, false);
        } catch (Exception e) {
            // On an Exception the reply is false, and the return keeps the true reply from also
            // being posted.
            ThreadManager.post(2, new BooleanFalseReply(result, false));
            return;
        } catch (Throwable th) {
            // Other Throwables also answer false first and then propagate.
            ThreadManager.post(2, new BooleanFalseReply(result, false));
            throw th;
        }
        ThreadManager.post(2, new BooleanTrueReply(result, true));
    }
}
