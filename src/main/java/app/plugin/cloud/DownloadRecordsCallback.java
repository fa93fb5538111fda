/*
 * Runs once the download service is ready and queries download records by the stored session id,
 * record ids, folder id and mode. Each record is mapped to JSON with DownloadRecordMapper, and the
 * reply is a JSON string shaped like {"data":[...]}. The reply is built and posted through
 * ThreadManager in the finally block, so one is sent even when the query or the mapping throws.
 */
package app.plugin.cloud;

import downloadrecord.DownloadRecordMapper;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadRecordsCallback implements FileDownloadServiceConnector.ServiceReadyCallback {
    public final String sessionId;
    public final List recordIds;
    public final String folderId;
    public final int mode;
    public final MethodChannel.Result result;
    public DownloadRecordsCallback(String sessionId, List recordIds, String folderId, int mode, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.recordIds = recordIds;
        this.folderId = folderId;
        this.mode = mode;
        this.result = result;
    }


    @Override
    public final void onServiceReady(DownloadManager manager) {
        String sessionId = this.sessionId;
        List recordIds = this.recordIds;
        String folderId = this.folderId;
        int mode = this.mode;
        MethodChannel.Result result = this.result;
        JSONObject resultMap = new JSONObject();
        try {
            // All four filters go straight to queryRecords; this class does not interpret mode
            // itself.
            List<FileDownloadRecord> records = manager.queryRecords(sessionId, recordIds, folderId, mode);
            JSONArray jsonArr = new JSONArray();
            // A null or empty result still produces the reply {"data":[]}.
            if (records != null && !records.isEmpty()) {
                for (FileDownloadRecord fileDownloadEntity : records) {
                    jsonArr.put(DownloadRecordMapper.INSTANCE.toJson(fileDownloadEntity));
                }
            }
            resultMap.put("data", jsonArr);
        } catch (Exception e) {
            // whatever was collected is still returned
        } finally {
            // An exception before the data key is put leaves resultMap empty, so the reply is then
            // the string "{}".
            String str = resultMap.toString();
            Runnable runnable = () -> result.success(str);
            ThreadManager.post(2, runnable);
        }
    }
}
