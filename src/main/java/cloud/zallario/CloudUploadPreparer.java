/*
 * Prepares one record for an object-storage upload. It fills in a missing size, MD5 and SHA-1,
 * then, if the record has no upload id yet, asks the server to pre-register the file with an
 * encrypted JSON body. The server either reports the file as already finished, which marks the
 * record Uploaded with its fid and thumbnail, or returns the endpoint, upload id, bucket, object
 * key, task id and callback. The credential and finish steps read those values later. The return
 * value tells the caller whether the record changed.
 */
package cloud.zallario;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import app.clouddrive.upload.BaseUploadHandler;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import java.io.File;

import org.json.JSONObject;

import hash.FileHashUtils;
import hash.HashCallback;

public class CloudUploadPreparer extends BaseUploadHandler {
    @Override // app.clouddrive.upload.BaseUploadHandler
    public boolean prepareUpload(OssUploadTask task, FileUploadRecord record, HashCallback callback) throws Exception {
        File file = new File(record.getFilePath());
        boolean isModified = false;
        long totalSize = record.getTotalSize();
        // A stored size of 0 means unknown, so the length on disk is used. A truly empty file
        // stays at 0, is measured again on every call and marks the record modified each time.
        if (totalSize == 0) {
            totalSize = file.length();
            record.setTotalSize(totalSize);
            isModified = true;
        }
        String md5 = record.getMD5();
        // Hashes are computed only when absent, so a resumed record reuses stored values. Both
        // hash calls receive the same callback.
        if (TextUtils.isEmpty(md5)) {
            SystemClock.uptimeMillis();
            md5 = FileHashUtils.md5(file, callback);
            record.setMD5(md5);
            isModified = true;
        }
        String sha1 = record.getSHA1();
        if (TextUtils.isEmpty(sha1)) {
            SystemClock.uptimeMillis();
            sha1 = FileHashUtils.sha1(file, callback);
            record.setSHA1(sha1);
            isModified = true;
        }
        // An upload id means the pre step has already run, so only the local changes are reported
        // and no request is sent.
        if (!TextUtils.isEmpty(record.getUploadId())) {
            return isModified;
        }
        CDParamsService instance = CDParamsService.getInstance();
        ReleaseConfig.isDevRelease();
        String prefix = CloudDriveHelper.signUrl(instance.getParam("ddlearn_upload_pre", "https://api.upload.example/ddstudy/file/upload/pre?uc_param_str=utpcsnnnvebipfdnprfr"));
        JSONObject json = new JSONObject();
        json.put("md5", md5);
        json.put("sha1", sha1);
        json.put("size", totalSize);
        json.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
        json.put("file_name", file.getName());
        json.put("format_type", record.getContentType());
        json.put("l_created_at", file.lastModified());
        json.put("l_updated_at", file.lastModified());
        json.toString();
        byte[] requestBytes = CloudDriveHelper.encryptBody(json.toString().getBytes());
        // The body bytes were encrypted above; the X-U-Content-Encoding header marks them as such.
        HttpResponse res = Http.post(prefix, requestBytes).contentType("application/json").addHeader("X-U-Content-Encoding", "wg").addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
        String bodyStr = CloudDriveHelper.readResponseBody(res);
        int status = res.statusCode();
        // With status 400 the body is still parsed, so the server's own code and message reach the
        // caller. Any other non-200 status throws with the status itself as the code.
        if (status != 200 && status != 400) {
            throw new ErrorCodeException(status, "network error");
        } else if (TextUtils.isEmpty(bodyStr)) {
            throw new ErrorCodeException(0, "decrypt error");
        } else {
            JSONObject json2 = new JSONObject(bodyStr);
            int code = json2.getInt("code");
            if (code != 0) {
                throw new ErrorCodeException(code, json2.optString("message"));
            }
            JSONObject resData = json2.getJSONObject("data");
            // When finish is true no part-upload fields are read. Otherwise upload_url, upload_id,
            // bucket, obj_key and task_id are required, and a missing one throws JSONException.
            if (resData.getBoolean("finish")) {
                String thumb = resData.optString("thumbnail");
                record.getMetaInfo().put("thumbnail", thumb);
                record.getMetaInfo().put("fid", resData.optString("fid"));
                record.setState(FileUploadRecord.State.Uploaded);
            } else {
                record.setEndpoint(resData.getString("upload_url"));
                record.setUploadId(resData.getString("upload_id"));
                record.setBucketName(resData.getString("bucket"));
                record.setObjectKey(resData.getString("obj_key"));
                record.getMetaInfo().put("task_id", resData.getString("task_id"));
                record.setCallback(resData.optJSONObject("callback"));
            }
            // metadata is read on both branches and must be present. acc1 and acc2 are
            // Base64-decoded with flag 2 (NO_WRAP) and joined with a hyphen. If both are absent,
            // the stored value is just "-".
            JSONObject metaData = json2.getJSONObject("metadata");
            String acc1 = metaData.optString("acc1");
            String acc11 = new String(Base64.decode(acc1.getBytes(), 2));
            String acc2 = metaData.optString("acc2");
            String acc22 = new String(Base64.decode(acc2.getBytes(), 2));
            record.getMetaInfo().put("acc_range", acc11 + "-" + acc22);
            // -1 is stored when part_size or part_thread is missing.
            record.setPartSize(metaData.optLong("part_size", -1));
            record.setPartThread(metaData.optInt("part_thread", -1));
            // This returns true on both server branches because the response has rewritten fields
            // of the record.
            return true;
        }
    }
}
