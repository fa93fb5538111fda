/*
 * Prepares a record for upload. It fills in a missing size, MD5 and SHA-1 for the record's file,
 * then asks the server to start an upload if the record has no upload id yet. The reply either
 * marks the record Uploaded at once, storing fid, thumbnail and link, or fills in the endpoint,
 * upload id, bucket, object key, task id, auth info and callback that the credential and
 * completion steps read later. In both cases it stores the part size, thread count and an
 * acc_range string. handle returns whether it changed the record.
 */
package cloudupload;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import app.clouddrive.upload.BaseUploadHandler;

import hash.FileHashUtils;
import hash.HashCallback;

import tellenor.TelleNorUrls;

import java.io.File;

import org.json.JSONObject;

public class UploadRequestStep extends BaseUploadHandler {
    /**
     * Values already on the record are reused, so a resumed record that has its size, both hashes
     * and an upload id makes no request and returns false.
     */
    @Override // app.clouddrive.upload.BaseUploadHandler
    public boolean handle(OssUploadTask ossUploadTask, FileUploadRecord fileUploadRecord, HashCallback hashCallback) throws Exception {
        boolean changed;
        File file = new File(fileUploadRecord.getFilePath());
        long totalSize = fileUploadRecord.getTotalSize();
        // A stored size of 0 is treated as unknown and replaced by file.length(), so a file that
        // really is empty is measured again on each call.
        if (totalSize == 0) {
            totalSize = file.length();
            fileUploadRecord.setTotalSize(totalSize);
            changed = true;
        } else {
            changed = false;
        }
        String md5 = fileUploadRecord.getMD5();
        if (TextUtils.isEmpty(md5)) {
            SystemClock.uptimeMillis();
            // Each hash reads the whole file through the helper, with hashCallback handed on to
            // it.
            md5 = FileHashUtils.md5(file, hashCallback);
            fileUploadRecord.setMD5(md5);
            changed = true;
        }
        String sha1 = fileUploadRecord.getSHA1();
        if (TextUtils.isEmpty(sha1)) {
            SystemClock.uptimeMillis();
            sha1 = FileHashUtils.sha1(file, hashCallback);
            fileUploadRecord.setSHA1(sha1);
            changed = true;
        }
        if (TextUtils.isEmpty(fileUploadRecord.getUploadId())) {
            CDParamsService service = CDParamsService.getInstance();
            ReleaseConfig.isDevRelease();
            String url = CloudDriveHelper.signUrl(TelleNorUrls.resolve(service.getParam("tellenor_upload_request", "https://cloud-note.example/note/file/upload_request?uc_param_str=frprvesvutpcmi")), true);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("md5", md5);
            jSONObject.put("sha1", sha1);
            jSONObject.put("size", totalSize);
            jSONObject.put("pdir_fid", fileUploadRecord.getMetaInfo().optString("pdir_fid"));
            jSONObject.put("file_name", file.getName());
            jSONObject.put("format_type", fileUploadRecord.getContentType());
            jSONObject.put("l_created_at", file.lastModified());
            jSONObject.put("l_updated_at", file.lastModified());
            jSONObject.put("note_id", fileUploadRecord.getMetaInfo().optString("note_id"));
            jSONObject.put("drive_id", fileUploadRecord.getMetaInfo().optString("drive_id"));
            jSONObject.toString();
            // Unlike the auth and completion requests, this one also sends the
            // X-U-Content-Encoding header.
            HttpResponse response = Http.post(url, jSONObject.toString().getBytes()).contentType("application/json").addHeader("X-U-Content-Encoding", "wg").addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
            String body = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();
            // Status 400 is parsed the same way as 200, so a server code inside a 400 body
            // surfaces as that code rather than as a network error.
            if (statusCode == 200 || statusCode == 400) {
                if (!TextUtils.isEmpty(body)) {
                    JSONObject jSONObject2 = new JSONObject(body);
                    int code = jSONObject2.getInt("code");
                    if (code == 0) {
                        JSONObject jSONObject3 = jSONObject2.getJSONObject("data");
                        // getBoolean throws if finish is absent, and so do the getString fields in
                        // the else branch, which fails the whole step.
                        if (jSONObject3.getBoolean("finish")) {
                            fileUploadRecord.getMetaInfo().put("thumbnail", jSONObject3.optString("thumbnail"));
                            fileUploadRecord.getMetaInfo().put("fid", jSONObject3.optString("fid"));
                            fileUploadRecord.getMetaInfo().put("cloud_note_url", jSONObject2.optString("cloud_note_url"));
                            fileUploadRecord.setState(FileUploadRecord.State.Uploaded);
                        } else {
                            fileUploadRecord.setEndpoint(jSONObject3.getString("upload_url"));
                            fileUploadRecord.setUploadId(jSONObject3.getString("upload_id"));
                            fileUploadRecord.setBucketName(jSONObject3.getString("bucket"));
                            fileUploadRecord.setObjectKey(jSONObject3.getString("obj_key"));
                            fileUploadRecord.getMetaInfo().put("task_id", jSONObject3.getString("task_id"));
                            fileUploadRecord.getMetaInfo().put("auth_info", jSONObject3.optString("auth_info"));
                            fileUploadRecord.setCallback(jSONObject3.optJSONObject("callback"));
                        }
                        // metadata is required even when finish is true; acc1 and acc2 are each
                        // Base64-decoded with flag 2 (NO_WRAP) and joined with a hyphen, so "MTA="
                        // and "MjA=" give "10-20".
                        JSONObject jSONObject4 = jSONObject2.getJSONObject("metadata");
                        String optString = jSONObject4.optString("acc1");
                        String str = new String(Base64.decode(optString.getBytes(), 2));
                        String optString2 = jSONObject4.optString("acc2");
                        fileUploadRecord.getMetaInfo().put("acc_range", str + "-" + new String(Base64.decode(optString2.getBytes(), 2)));
                        // -1 is stored when part_size or part_thread is missing.
                        fileUploadRecord.setPartSize(jSONObject4.optLong("part_size", -1));
                        fileUploadRecord.setPartThread(jSONObject4.optInt("part_thread", -1));
                    } else {
                        throw new ErrorCodeException(code, jSONObject2.optString("message"));
                    }
                } else {
                    throw new ErrorCodeException(0, "decrypt error");
                }
            } else {
                throw new ErrorCodeException(statusCode, "network error");
            }
            // A completed upload request always counts as a record change.
            changed = true;
        }
        return changed;
    }
}
