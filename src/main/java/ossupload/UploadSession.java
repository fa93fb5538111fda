package ossupload;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.upload.UploadAuthHelper;
import com.alrivik.feature.clouddrive.upload.provider.CDUploadResponse;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.TaskConfig;
import com.uc.framework.fileupdown.upload.UploadPartUrl;
import com.uc.framework.fileupdown.upload.oss.BigFileUploadTask;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.clouddrive.upload.CDUploadResponseParser;
import app.clouddrive.upload.CancellableUploadRequest;
import app.clouddrive.upload.CloudDriveUploadConfig;
import app.clouddrive.upload.UploadConfig2;
import app.clouddrive.upload3.UploadTraceManager;
import hash.HashContext;
import model.UploadPart;
import uploadcallback.PreUploadChecker;
import uploadcore.UploadListener;
import uploadstore.RecordStore;

/**
 * An upload task sent as a big file: its parts go through a {@link BigFileUploadTask}, which
 * links itself here when it is made. The session asks the cloud drive server for the part URLs,
 * the parts already uploaded and the file hash, the same way the listener finishes the upload.
 */
public class UploadSession extends OssUploadTask {

    /** The big-file upload running this task's parts. */
    public BigFileUploadTask task;

    private final UploadConfig2 mUrlProvider = new CloudDriveUploadConfig();
    private volatile String mSecurityToken;

    public UploadSession(RecordStore recordStore, FileUploadRecord record, TaskConfig config,
                         PreUploadChecker preChecker, UploadListener listener,
                         UploadListener reporter) {
        super(recordStore, record, config, preChecker, listener, reporter);
    }

    /**
     * Asks for the upload URLs of the parts at the given zero-based indexes. partAttr is
     * [part size, part count, last part size]. Answers the URLs by one-based part number.
     */
    public Map<Integer, UploadPartUrl> requestUploadUrls(int[] partAttr, List<HashContext> hashContexts,
                                                         List<Integer> indexes) throws Exception {
        JSONObject body = newTaskBody();
        JSONArray partInfoList = new JSONArray();
        for (Integer index : indexes) {
            int partNumber = index + 1;
            JSONObject part = new JSONObject();
            part.put("part_number", partNumber);
            part.put("part_size", partNumber == partAttr[1] ? partAttr[2] : partAttr[0]);
            partInfoList.put(part);
        }
        body.put("part_info_list", partInfoList);
        JSONObject data = post(mUrlProvider.getUploadUrlsUrl(), body);
        Map<Integer, UploadPartUrl> urls = new HashMap<>();
        if (data == null) {
            return urls;
        }
        String token = data.optString("security_token");
        if (!TextUtils.isEmpty(token)) {
            mSecurityToken = token;
        }
        JSONArray list = data.optJSONArray("part_info_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            UploadPartUrl url = UploadPartUrl.fromJson(list.optJSONObject(i));
            if (url != null && !TextUtils.isEmpty(url.getUrl())) {
                urls.put(url.getNumber(), url);
            }
        }
        return urls;
    }

    /**
     * Lists the parts the server already holds into parts and partNumbers (one-based) and answers
     * the bytes they hold; 1 when every part is already there, so the upload only needs finishing.
     */
    public long initMultipartUpload(List<UploadPart> parts, List<Integer> partNumbers, int[] partAttr)
            throws Exception {
        JSONObject data = post(mUrlProvider.getListPartsUrl(), newTaskBody());
        JSONArray list = data != null ? data.optJSONArray("part_info_list") : null;
        long uploaded = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            int partNumber = item.optInt("part_number");
            long size = partNumber == partAttr[1] ? partAttr[2] : partAttr[0];
            UploadPart part = new UploadPart(partNumber, item.optString("etag"));
            part.setSize(size);
            parts.add(part);
            partNumbers.add(partNumber);
            uploaded += size;
        }
        if (partAttr[1] > 0 && parts.size() >= partAttr[1]) {
            return 1;
        }
        return uploaded;
    }

    /** Sends the file's hash; true when the server thereby finished the upload. */
    public boolean reportHash(String md5, String sha1, long costMs) throws Exception {
        JSONObject body = newTaskBody();
        body.put("md5", md5);
        body.put("sha1", sha1);
        JSONObject data = post(mUrlProvider.getUpdateHashUrl(), body);
        if (data == null || !data.optBoolean("finish")) {
            return false;
        }
        FileUploadRecord record = getRecord();
        record.getMetaInfo().put("fid", data.optString("fid"));
        record.setState(FileUploadRecord.State.Uploaded);
        return true;
    }

    /** The security token the server handed with the part URLs; null when it gave none. */
    public String getSecurityToken() {
        return mSecurityToken;
    }

    private JSONObject newTaskBody() throws Exception {
        FileUploadRecord record = getRecord();
        JSONObject body = new JSONObject();
        body.put("task_id", record.getTaskId());
        JSONObject extra = record.getRequestParams();
        if (extra != null) {
            Iterator<String> it = extra.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = extra.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    body.put(key, value);
                }
            }
        }
        return body;
    }

    /** Posts the JSON body with the record's auth and trace headers; answers the reply's data. */
    private JSONObject post(String url, JSONObject body) throws Exception {
        FileUploadRecord record = getRecord();
        HttpRequest.Builder request = Http.post(url, body.toString().getBytes());
        request.contentType("application/json");
        UploadAuthHelper.addRecordAuthHeaders(request, String.valueOf(System.currentTimeMillis()), record);
        UploadTraceManager.addTraceHeaders(request, record);
        HttpResponse response = new CancellableUploadRequest(this).execute(request);
        try {
            CDUploadResponse result = CDUploadResponseParser.INSTANCE.parseResponse(response);
            if (!result.isSuccess()) {
                throw new ErrorCodeException(result.getBizCode(), result.getErrorMsg());
            }
            return result.getData();
        } finally {
            response.close();
        }
    }
}
