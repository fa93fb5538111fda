/*
 * Called once the download service is ready. It queries that service for one session's records,
 * filtered by tags and type and capped by limit. Each record becomes JSON through
 * DownloadRecordUtils, and the records are gathered under the key data. The object is sent to
 * Flutter as a JSON string in a success reply posted with ThreadManager type 2.
 */
package app.flutter.bridge;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.clouddownload2.DownloadRecordUtils;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadListCallback implements CloudDownloadServiceManager.ServiceReadyListener {

    public final String sessionId;

    public final List tags;

    public final String type;

    public final int limit;

    public final MethodChannel.Result result;

    public DownloadListCallback(String sessionId, List tags, String type, int limit, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.tags = tags;
        this.type = type;
        this.limit = limit;
        this.result = result;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager fileDownloadManager2) {
        String sessionId = this.sessionId;
        List tags = this.tags;
        String type = this.type;
        int limit = this.limit;
        MethodChannel.Result result = this.result;
        JSONObject jsonObject = new JSONObject();
        try {
            List<FileDownloadRecord> records = fileDownloadManager2.querySessionRecordsByList(sessionId, tags, type, limit);
            JSONArray jsonArray = new JSONArray();
            // A null or empty record list still produces an empty array, giving {"data":[]}.
            if (records != null && !records.isEmpty()) {
                for (FileDownloadRecord record : records) {
                    jsonArray.put(DownloadRecordUtils.INSTANCE.recordToJson(record));
                }
            }
            jsonObject.put("data", jsonArray);
        } catch (Exception e) {
        } catch (Throwable th) {
            // A Throwable that is not an Exception still sends the JSON built so far before it is
            // rethrown.
            String json = jsonObject.toString();
            ThreadManager.post(2, () -> result.success(json));
            throw th;
        }
        // Reached on success and also after a swallowed Exception. In that case data was never
        // put, so the reply is {}.
        String json = jsonObject.toString();
        ThreadManager.post(2, () -> result.success(json));
    }
}
