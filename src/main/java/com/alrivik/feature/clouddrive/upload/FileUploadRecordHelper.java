/*
 * Completes and converts cloud drive upload records. fillRecordDefaults fills a missing name,
 * size, modification time and content type from the record's URI. getFileKey picks the field a key
 * is built from. toJsonObject flattens a record, its meta info, pause reason and estimated speed
 * into one JSON object. For suspended records the pause reason is read from the shared network
 * state monitor at call time.
 */
package com.alrivik.feature.clouddrive.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveNames;
import com.alrivik.feature.clouddrive.backup.model.Task;

import fileutil.FileKeyUtil;
import appcontext.AppContextHolder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadRecordHelper {

    /**
     * 填充文件名、大小、修改时间和类型等默认信息
     */
    public static void fillRecordDefaults(FileUploadRecord record) {
        // Each field is filled only when absent: an empty name, a size or time <= 0, or an empty
        // type. The DocumentFile is looked up only when a field needs it, and reused once found.
        String fileName = record.getLocalFileName();
        long fileSize = record.getTotalSize();
        DocumentFile documentFile = null;
        Uri uri = Uri.parse(record.getFileUri());
        if (TextUtils.isEmpty(fileName)) {
            documentFile = CloudDriveNames.getDocumentFile(uri);
            if (documentFile != null) {
                fileName = documentFile.getName();
                record.setLocalFileName(fileName);
            }
        }
        // The file_name meta falls back to the local name, which may still be empty if no
        // DocumentFile was found.
        if (TextUtils.isEmpty(record.getMetaInfoItem("file_name"))) {
            record.setMetaInfoItem("file_name", fileName);
        }
        if (fileSize <= 0) {
            if (documentFile == null) {
                documentFile = CloudDriveNames.getDocumentFile(uri);
            }
            if (documentFile != null) {
                record.setTotalSize(documentFile.length());
            }
        }
        if (record.getLocalLastModified() <= 0) {
            if (documentFile == null) {
                documentFile = CloudDriveNames.getDocumentFile(uri);
            }
            if (documentFile != null) {
                record.setLocalLastModified(documentFile.lastModified());
            }
        }
        // If getType throws, the type is stored as an empty string. If getType returns null for an
        // unknown type, null is stored.
        if (TextUtils.isEmpty(record.getContentType())) {
            Context context = AppContextHolder.getContext();
            String contentType = "";
            try {
                contentType = context.getContentResolver().getType(uri);
            } catch (Exception ignore) {
            }
            record.setContentType(contentType);
        }
    }

    /**
     * Records with a URI are keyed by their local file name and the others by their file path, so
     * two URI records with the same name get the same key.
     */
    public static String getFileKey(FileUploadRecord record) {
        if (!TextUtils.isEmpty(record.getFileUri())) {
            return FileKeyUtil.getKey(record.getLocalFileName());
        } else {
            return FileKeyUtil.getKey(record.getFilePath());
        }
    }

    /**
     * Any JSONException ends the filling early, and the partly filled object is returned.
     */
    public static JSONObject toJsonObject(FileUploadRecord source) {
        JSONObject item = new JSONObject();
        try {
            item.put("record_id", source.getRecordId());
            item.put("file_path", source.getFilePath());
            item.put("file_uri", source.getFileUri());
            String fileName = source.getMetaInfoItem("file_name");
            if (TextUtils.isEmpty(fileName)) {
                fileName = new File(source.getFilePath()).getName();
            }
            item.put("file_name", fileName);
            item.put("cloud_file_name", source.getMetaInfo().optString("cloud_file_name"));
            item.put("pdir_fid", source.getMetaInfo().optString("pdir_fid"));
            // The two parts are joined with no separator, and missing keys read as empty strings.
            // E.g. parent_path /docs/ and dir_name a give /docs/a.
            item.put("parent_dir", source.getMetaInfo().optString("parent_path") + source.getMetaInfo().optString("dir_name"));
            item.put("source", source.getMetaInfo().optString("source"));
            item.put("content_type", source.getContentType());
            item.put("total_size", source.getTotalSize());
            item.put("sub_format_type", source.getMetaInfo().optInt("LivePhoto_type"));
            item.put("livp_offset", source.getMetaInfo().optInt("LivePhoto_offset"));
            item.put("media_extra_type", source.getMetaInfo().optJSONArray("media_extra_type"));
            long createTime = source.getCreateTime();
            if (createTime > 0) {
                item.put("create_time", createTime);
            }
            long finishTime = source.getFinishTime();
            if (finishTime > 0) {
                item.put("finish_time", finishTime);
            }
            // Suspend is shown as Pause with a network-based reason, Pause set by the user gets
            // ByUser, and every other state keeps Default. E.g. a suspended record under network
            // state 2 gives state Pause and pause_code MobileNetwork. If the state is none of 1 to
            // 4, the code stays Default.
            FileUploadRecord.State state = source.getState();
            Task.PauseCode pauseCode = Task.PauseCode.Default;
            if (state == FileUploadRecord.State.Pause) {
                pauseCode = Task.PauseCode.ByUser;
            } else if (state == FileUploadRecord.State.Suspend) {
                state = FileUploadRecord.State.Pause;
                // 网络状态：1 无网络，2 移动网络，3 无场景权限，4 网络不可达
                int networkState = UploadNetworkState.NetworkStateMonitor.get().getNetworkState();
                if (networkState == 3) {
                    pauseCode = Task.PauseCode.NoScenePermission;
                } else if (networkState == 1) {
                    pauseCode = Task.PauseCode.NoNetwork;
                } else if (networkState == 2) {
                    pauseCode = Task.PauseCode.MobileNetwork;
                } else if (networkState == 4) {
                    pauseCode = Task.PauseCode.NetworkUnreachable;
                }
            }
            // Checked after the Suspend rewrite, so only records actually in Fail get a fail_code.
            if (state == FileUploadRecord.State.Fail) {
                item.put("fail_code", CloudDriveNames.getFailCode(source, source.getUploadStateCode()));
            }
            item.put("state", state.code());
            item.put("pause_code", pauseCode.code());
            item.put("md5", source.getMD5());
            item.put("sha1", source.getSHA1());
            item.put("fid", source.getMetaInfo().optString("fid"));
            item.put("is_damage", source.getMetaInfo().optString("is_damage"));
            item.put("thumbnail", source.getMetaInfo().optString("thumbnail"));
            item.put("uploaded_size", source.getUploadedSize());
            item.put("acc_range", source.getMetaInfo().optString("acc_range"));
            item.put("upload_info", source.getMetaInfo().optString("upload_info"));
            item.put("cloud_note_url", source.getMetaInfo().optString("cloud_note_url"));
            // 拍摄时间
            item.put("l_shot_at", source.getMetaInfo().optString("l_shot_at"));
            item.put("show_toast", source.getShowToastFlag());
            item.put("upload_mode", source.getUploadMode());
            item.put("remove_history", source.needRemoveHistory());
            item.put("suggest_member_type", source.getMetaInfoItem("suggest_member_type"));
            // file_struct is copied only when the key exists, so a record without one leaves the
            // field out.
            if (source.getMetaInfo().has("file_struct")) {
                item.put("file_struct", source.getMetaInfo().optJSONObject("file_struct"));
            }
            item.put("relat_fid", source.getMetaInfo().optString("relat_fid"));
            item.put("session_id", source.getSessionId());
            item.put("group_id", source.getMetaInfo().optString("group_id"));

            if (!TextUtils.isEmpty(source.getScene())) {
                item.put("scene", source.getScene());
            }

            // speed appears only while the tracker holds an entry for this session and record.
            UploadSpeedTracker.RecordSpeed recordSpeed = UploadSpeedTracker.INSTANCE.getRecordSpeed(source.getSessionId(), source.getRecordId());
            if (recordSpeed != null) {
                item.put("speed", recordSpeed.getEstimatedSpeed());
            }
        } catch (JSONException exception) {
        }
        return item;
    }
}
