/*
 * Turns a FileUploadRecord into a flat JSONObject. It writes direct record fields, a file name
 * taken from the path, and several string fields copied out of the record's meta info. The two
 * time fields are written only when positive, and the object is returned even if filling stops
 * early.
 */
package cloud.zallario;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRecordJson {

    public static JSONObject toJson(FileUploadRecord fileUploadRecord) {
        final JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("record_id", fileUploadRecord.getRecordId());
            jSONObject.put("file_path", fileUploadRecord.getFilePath());
            // The file name is the last path segment, so /sdcard/a/b.txt gives b.txt.
            jSONObject.put("file_name", new File(fileUploadRecord.getFilePath()).getName());
            // optString does not throw for an absent meta key, so a missing key still writes the
            // field.
            jSONObject.put("pdir_fid", fileUploadRecord.getMetaInfo().optString("pdir_fid"));
            jSONObject.put("source", fileUploadRecord.getMetaInfo().optString("source"));
            jSONObject.put("content_type", fileUploadRecord.getContentType());
            jSONObject.put("total_size", fileUploadRecord.getTotalSize());
            long createTime = fileUploadRecord.getCreateTime();
            // A zero or negative time leaves create_time out entirely, so readers must treat the
            // key as optional; finish_time below follows the same rule.
            if (createTime > 0) {
                jSONObject.put("create_time", createTime);
            }
            long finishTime = fileUploadRecord.getFinishTime();
            if (finishTime > 0) {
                jSONObject.put("finish_time", finishTime);
            }
            // The state is stored as the value of its code() method, not as its name.
            jSONObject.put("state", fileUploadRecord.getState().code());
            jSONObject.put("md5", fileUploadRecord.getMD5());
            jSONObject.put("sha1", fileUploadRecord.getSHA1());
            jSONObject.put("fid", fileUploadRecord.getMetaInfo().optString("fid"));
            jSONObject.put("thumbnail", fileUploadRecord.getMetaInfo().optString("thumbnail"));
            jSONObject.put("uploaded_size", fileUploadRecord.getUploadedSize());
            jSONObject.put("acc_range", fileUploadRecord.getMetaInfo().optString("acc_range"));
            jSONObject.put("cloud_note_url", fileUploadRecord.getMetaInfo().optString("cloud_note_url"));
        } catch (JSONException unused) {
        }
        return jSONObject;
    }
}
