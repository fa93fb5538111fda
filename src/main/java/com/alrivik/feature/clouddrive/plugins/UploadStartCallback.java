/*
 * Once the upload service is ready, it looks up an upload record by the current session and the
 * given record id. It then writes parent-folder and namespace metadata into the record and saves
 * it back, replying to the Flutter call with an error or an empty success.
 */
package com.alrivik.feature.clouddrive.plugins;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

/**
 * Holds the raw Flutter arguments until the upload manager becomes available.
 */
class UploadStartCallback implements UploadServiceManager.ServiceReadyCallback {
    final Map arguments;
    final MethodChannel.Result result;

    UploadStartCallback(CloudDrivePlugin cloudDrivePlugin, Map arguments, MethodChannel.Result result) {
        this.arguments = arguments;
        this.result = result;
    }

    @Override // com.alrivik.feature.clouddrive.upload.UploadServiceManager.ServiceReadyCallback
    public void onServiceReady(FileUploadManager2 manager) {
        MethodChannel.Result result = this.result;
        Map map = this.arguments;
        // A null argument map fails before any session or record access.
        if (map == null) {
            result.error("argument_error", "arguments is empty!", null);
            return;
        }
        // The record lookup needs the current session id; an empty or null id is reported as an
        // argument error.
        String sessionId = CloudDriveHelper.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            result.error("argument_error", "sessionId is empty!", null);
            return;
        }
        // Exceptions from the casts or the record lookup reply with an error and skip the success
        // reply.
        try {
            String recordId = (String) map.get("recordId");
            String pdirFid = (String) map.get("pdir_fid");
            String parentDir = (String) map.get("parent_dir");
            // The namespace is inserted without quotes, e.g. "2" gives {"name_space":2}, and a
            // missing value gives {"name_space":null}.
            String uploadInfo = "{\"name_space\":" + ((String) map.get("name_space")) + "}";
            FileUploadRecord uploadRecord = manager.getUploadRecord(sessionId, recordId);
            // All three metadata items are set on the fetched record before a single
            // updateUploadRecord call saves them.
            uploadRecord.setMetaInfoItem("pdir_fid", pdirFid);
            uploadRecord.setMetaInfoItem("parent_dir", parentDir);
            uploadRecord.setMetaInfoItem("upload_info", uploadInfo);
            manager.updateUploadRecord(sessionId, uploadRecord);
        } catch (Exception e) {
            result.error("update_error", e.getMessage(), null);
            return;
        }
        // Success with an empty string is sent once the record was updated.
        result.success("");
    }
}
