/*
 * Helpers that prepare a FileUploadRecord for display and reporting. fillRecordInfo fills in a
 * missing name, size, modification time and content type from the record's content URI.
 * getDisplayName picks the name source for URI-backed and path-backed records, and toJson flattens
 * the record, its meta info and session progress into one JSONObject. toJson also turns the
 * engine's Suspend state into Pause with a pause code taken from the shared scene state, and
 * refines failure codes through CompleteTask.
 */
package com.alrivik.feature.clouddrive.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CompleteTask;
import com.alrivik.feature.clouddrive.backup.model.Task;

import appcontext.AppContextHolder;
import fileutil.FileKeyUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRecordHelper {

    /**
     * Uri.parse runs unconditionally, so the record must carry a file URI. The DocumentFile is
     * looked up only when a field is missing; a successful lookup is reused, and a null result is
     * retried for each later missing field.
     */
    public static void fillRecordInfo(FileUploadRecord record) {
        long totalSize;
        DocumentFile documentFile = null;
        String localFileName = record.getLocalFileName();
        totalSize = record.getTotalSize();
        Uri uri = Uri.parse(record.getFileUri());
        if (TextUtils.isEmpty(localFileName)) {
            documentFile = CompleteTask.getFileFromUri(uri);
            if (documentFile != null) {
                localFileName = documentFile.getName();
                record.setLocalFileName(localFileName);
            }
        }
        // The meta file_name is filled only when empty, and can still end up empty if no local
        // name was found.
        if (TextUtils.isEmpty(record.getMetaInfoItem("file_name"))) {
            record.setMetaInfoItem("file_name", localFileName);
        }
        // Size and modification time are each refreshed only when not positive, so existing values
        // are never overwritten.
        if (totalSize <= 0) {
            if (documentFile == null) {
                documentFile = CompleteTask.getFileFromUri(uri);
            }
            if (documentFile != null) {
                totalSize = documentFile.length();
                record.setTotalSize(totalSize);
            }
        }
        if (record.getLocalLastModified() <= 0) {
            if (documentFile == null) {
                documentFile = CompleteTask.getFileFromUri(uri);
            }
            if (documentFile != null) {
                long lastModified = documentFile.lastModified();
                record.setLocalLastModified(lastModified);
            }
        }
        // getType may return null, which is stored as is; only a thrown exception leaves the empty
        // string.
        if (TextUtils.isEmpty(record.getContentType())) {
            String contentType = "";
            Context context = AppContextHolder.get();
            try {
                contentType = context.getContentResolver().getType(uri);
            } catch (Exception ignored) {
            }
            record.setContentType(contentType);
        }
    }

    /**
     * URI-backed records use the local file name and path-backed records use the file path, both
     * passed through FileKeyUtil.getKey.
     */
    public static String getDisplayName(FileUploadRecord fileUploadRecord) {
        String name = null;
        String fileUri = fileUploadRecord.getFileUri();
        if (!TextUtils.isEmpty(fileUri)) {
            name = fileUploadRecord.getLocalFileName();
            name = FileKeyUtil.getKey(name);
        } else {
            String filePath = fileUploadRecord.getFilePath();
            name = FileKeyUtil.getKey(filePath);
        }
        return name;
    }

    /**
     * A JSONException stops the fill and returns the object filled so far. JSONObject.put with a
     * null value removes the key, so a record without a URI has no "file_uri" entry.
     */
    public static JSONObject toJson(FileUploadRecord fileUploadRecord) {
        JSONObject object = new JSONObject();
        try {
            object.put("record_id", fileUploadRecord.getRecordId());
            object.put("file_path",fileUploadRecord.getFilePath());
            object.put("file_uri", fileUploadRecord.getFileUri());
            String fileName = fileUploadRecord.getMetaInfoItem("file_name");
            // Falls back to the last segment of the file path; for example "/sdcard/a.jpg" gives
            // "a.jpg".
            if (TextUtils.isEmpty(fileName)) {
                fileName = new File(fileUploadRecord.getFilePath()).getName();
            }
            object.put("file_name", fileName);
            object.put("cloud_file_name", fileUploadRecord.getMetaInfo().optString("cloud_file_name"));
            object.put("pdir_fid", fileUploadRecord.getMetaInfo().optString("pdir_fid"));
            String parentPath = fileUploadRecord.getMetaInfo().optString("parent_path");
            String dirName = fileUploadRecord.getMetaInfo().optString("dir_name");
            // The two parts are joined with no separator added; for example parent_path "/docs/"
            // and dir_name "x" give "/docs/x", and missing keys give "".
            object.put("parent_dir", parentPath + dirName);
            object.put("source", fileUploadRecord.getMetaInfo().optString("source"));
            object.put("content_type", fileUploadRecord.getContentType());
            object.put("total_size", fileUploadRecord.getTotalSize());
            object.put("sub_format_type", fileUploadRecord.getMetaInfo().optInt("LivePhoto_type"));
            object.put("livp_offset", fileUploadRecord.getMetaInfo().optInt("LivePhoto_offset"));
            long createTime = fileUploadRecord.getCreateTime();
            if (createTime > 0) {
                object.put("create_time", createTime);
            }
            long finishTime = fileUploadRecord.getFinishTime();
            if (finishTime > 0) {
                object.put("finish_time",finishTime );
            }
            FileUploadRecord.State state = fileUploadRecord.getState();
            Task.PauseCode pauseCode = Task.PauseCode.Default;
            // A user pause is marked ByUser. Suspend is reported as Pause with a code from the
            // scene state: 3 means no permission, 1 no network and 2 mobile network, and any other
            // value keeps Default.
            if (state == FileUploadRecord.State.Pause) {
                pauseCode = Task.PauseCode.ByUser;
            } else if (state == FileUploadRecord.State.Suspend) {
                int networkState = CloudDriveStateHolder.networkState;
                int sceneState = CloudDriveStateHolder.Listener.get().getState();
                if (sceneState == 3) {
                    pauseCode = Task.PauseCode.NoScenePermission;
                } else if (sceneState == 1) {
                    pauseCode = Task.PauseCode.NoNetwork;
                } else if (sceneState == 2) {
                    pauseCode = Task.PauseCode.MobileNetwork;
                }
                state = FileUploadRecord.State.Pause;
            }
            // The failure code is adjusted by CompleteTask, using the URI when present and the
            // file path otherwise, and is written only for failed records.
            if (state == FileUploadRecord.State.Fail) {
                int failCode = fileUploadRecord.getUploadStateCode();
                String uri = fileUploadRecord.getFileUri();
                if (!TextUtils.isEmpty(uri)) {
                    failCode = CompleteTask.getFailCode(Uri.parse(uri), failCode);
                } else {
                    String path = fileUploadRecord.getFilePath();
                    failCode = CompleteTask.getFailCodeForPath(path, failCode);
                }
                object.put("fail_code", failCode);
            }
            object.put("state", state.code());
            object.put("pause_code", pauseCode.code());
            object.put("md5", fileUploadRecord.getMD5());
            object.put("sha1", fileUploadRecord.getSHA1());
            object.put("fid", fileUploadRecord.getMetaInfo().optString("fid"));
            object.put("thumbnail", fileUploadRecord.getMetaInfo().optString("thumbnail"));
            object.put("uploaded_size", fileUploadRecord.getUploadedSize());
            object.put("acc_range", fileUploadRecord.getMetaInfo().optString("acc_range"));
            object.put("upload_info", fileUploadRecord.getMetaInfo().optString("upload_info"));
            object.put("cloud_note_url", fileUploadRecord.getMetaInfo().optString("cloud_note_url"));
            object.put("l_shot_at", fileUploadRecord.getMetaInfo().optString("l_shot_at"));
            object.put("show_toast", fileUploadRecord.getShowToastFlag());
            object.put("upload_mode", fileUploadRecord.getUploadMode());
            object.put("remove_history", fileUploadRecord.needRemoveHistory());
            object.put("suggest_member_type", fileUploadRecord.getMetaInfoItem("suggest_member_type"));
            if (fileUploadRecord.getMetaInfo().has("file_struct")) {
                object.put("file_struct", fileUploadRecord.getMetaInfo().optJSONObject("file_struct"));
            }
            object.put("relat_fid", fileUploadRecord.getMetaInfo().optString("relat_fid"));
            object.put("session_id", fileUploadRecord.getSessionId());
            object.put("group_id", fileUploadRecord.getMetaInfo().optString("group_id"));
            String scene = fileUploadRecord.getScene();
            if (!TextUtils.isEmpty(scene)) {
                object.put("scene", scene);
            }
            String sessionId = fileUploadRecord.getSessionId();
            String recordId = fileUploadRecord.getRecordId();
            // Speed is added only when the session store has progress for this session and record.
            CloudUploadSessionStore.UploadProgressInfo info = CloudUploadSessionStore.instance.getProgressInfo(sessionId, recordId);
            if (info != null) {
                object.put("speed", info.getSpeed());
            }
        } catch (JSONException ignored) {
        }
        return object;
    }
}
