/*
 * Once the upload service is ready, turns a batch of app-package file entries from a method call
 * into upload records, and replies with the input entries tagged with their new record ids.
 * Arguments and session state are checked in order, and the first failure replies with an error
 * and stops. A FileUploadRecord is built for each entry whose file exists, is non-empty and has a
 * package_name. All of them are added under the current session in one addRecords call, and the
 * ids are then matched back to the entries by file path. Entries that were filtered out still
 * appear in the reply, without a record_id.
 */
package app.plugin.cloud;

import android.text.TextUtils;

import app.cloud.backup.UserSession;

import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class UploadPrepareCallback implements CloudUploadDispatcher.CloudUploadCallback {
    public final CloudDrivePlugin plugin;
    public final MethodCall call;
    public final MethodChannel.Result result;
    public UploadPrepareCallback(CloudDrivePlugin plugin, MethodCall call, MethodChannel.Result result) {
        this.plugin = plugin;
        this.call = call;
        this.result = result;
    }


    @Override
    public final void onUploadReady(UploadManager uploads) {
        Map<String, Object> params = (Map) call.arguments();
        MethodChannel.Result result = this.result;
        // The four checks run in this order: missing arguments, then missing or empty data, then
        // an empty session id, then an empty getParentFid value.
        if (params == null) {
            result.error("argument_error", "arguments is empty!", null);
            return;
        }

        List<Map<String, Object>> records = (List) params.get("data");
        if (records == null || records.size() == 0) {
            result.error("argument_error", "data is empty!", null);
            return;
        }

        String sessionId = UserSession.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            result.error("argument_error", "sessionId is empty!", null);
            return;
        }

        // This value is written into every record's meta info as pdir_fid.
        String pdir_fid = UserSession.getInstance().getParentFid();
        if (TextUtils.isEmpty(pdir_fid)) {
            result.error("inner_error", "pFid is null!", null);
            return;
        }

        ArrayList<Map<String, Object>> resultFiles = new ArrayList<>();
        try {
            ArrayList<FileUploadRecord> fileUploadRecords = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                Map<String, Object> record = records.get(i);
                // Every entry is kept for the reply, including ones skipped below. The same map
                // objects later receive record_id in place, so the argument maps themselves are
                // modified.
                resultFiles.add(record);
                String filePath = (String) record.get("file_path");
                // A null file_path makes the File constructor throw NullPointerException, which
                // the catch turns into an inner_error reply.
                File file = new File(filePath);
                if (file.isFile() && file.length() > 0) {
                    String packageName = (String) record.get("package_name");
                    if (!TextUtils.isEmpty(packageName)) {
                        String versionName = (String) record.get("version_name");
                        // String.valueOf keeps a numeric version_code as text and turns a missing
                        // one into the string "null".
                        String versionCode = String.valueOf(record.get("version_code"));
                        String applicationLabel = (String) record.get("application_label");

                        // The meta info starts as a copy of the whole entry, then drops the path,
                        // version and label fields, which move into file_private_extra;
                        // package_name stays at both levels.
                        JSONObject jsonObject = new JSONObject(record);
                        jsonObject.remove("file_path");
                        jsonObject.remove("version_name");
                        jsonObject.remove("version_code");
                        jsonObject.remove("application_label");
                        if (!TextUtils.isEmpty(applicationLabel)) {
                            // Example: label Demo and version_name 1.2 give file_name
                            // Demo_1.2.apk. Without a label, the entry's own file_name, if it has
                            // one, is kept.
                            jsonObject.put("file_name", applicationLabel + "_" + versionName + ".apk");
                        }
                        JSONObject extraJson = new JSONObject();
                        extraJson.put("package_name", packageName);
                        extraJson.put("version_name", versionName);
                        extraJson.put("version_code", versionCode);
                        extraJson.put("application_label", applicationLabel);
                        jsonObject.put("file_private_extra", extraJson);
                        jsonObject.put("pdir_fid", pdir_fid);
                        // same_path_reuse and session_type get the same fixed values for every
                        // record built here.
                        jsonObject.put("same_path_reuse", true);
                        jsonObject.put("session_type", "app");

                        FileUploadRecord uploadRecord = new FileUploadRecord();
                        uploadRecord.setFilePath(filePath);
                        uploadRecord.setMetaInfo(jsonObject);

                        fileUploadRecords.add(uploadRecord);
                    }
                }
            }

            if (!fileUploadRecords.isEmpty()) {
                // All records go in one addRecords call under the current session id, and their
                // ids are read only after it returns.
                uploads.addRecords(sessionId, fileUploadRecords);
                for (FileUploadRecord fileUploadRecord : fileUploadRecords) {
                    String recordId = fileUploadRecord.getRecordId();
                    String filePath = fileUploadRecord.getFilePath();
                    // Matching is by file path, so when two entries share a path, both end up with
                    // the id of the last record that has that path.
                    for (Map<String, Object> resultFile : resultFiles) {
                        if (TextUtils.equals(filePath, (String) resultFile.get("file_path"))) {
                            resultFile.put("record_id", recordId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // an exception replies with an error instead of the entries collected so far
            result.error("inner_error", e.getMessage(), null);
            return;
        }

        // Success is sent only when no exception occurred.
        result.success(resultFiles);
    }
}
