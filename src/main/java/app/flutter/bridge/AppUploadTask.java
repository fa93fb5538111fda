/*
 * Handles a Flutter method call that queues app package files for cloud upload once the upload
 * service is ready. onServiceReady first checks the arguments, the session id and the parent
 * folder id, and replies with one error at the first failure. Each input item that points to a
 * non-empty regular file and has a package name becomes a FileUploadRecord. Its meta info is the
 * item minus the version and path fields, plus upload settings. After the records are added under
 * the session, each record id is written back into the matching input maps, and the whole item
 * list is sent as the reply.
 */
package app.flutter.bridge;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import app.cloud.backup.UserSession;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AppUploadTask implements UploadServiceManager.ServiceReadyCallback {

    public final MethodCall call;
    public final MethodChannel.Result result;
    public final CloudDrivePlugin plugin;

    public AppUploadTask(CloudDrivePlugin cloudDrivePlugin, MethodCall methodCall, MethodChannel.Result result) {
        this.plugin = cloudDrivePlugin;
        this.call = methodCall;
        this.result = result;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 fileUploadManager2) {
        Map map = (Map) this.call.arguments();
        MethodChannel.Result result = this.result;
        // A missing argument map, an empty data list, or an empty session or parent id each ends
        // here with no records added.
        if (map == null) {
            result.error("argument_error", "arguments is empty!", (Object) null);
            return;
        }
        List list = (List) map.get("data");
        if (list == null || list.size() == 0) {
            result.error("argument_error", "data is empty!", (Object) null);
            return;
        }
        String sessionId = UserSession.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            result.error("argument_error", "sessionId is empty!", (Object) null);
            return;
        }
        String pFid = UserSession.getInstance().getParentFid();
        if (TextUtils.isEmpty(pFid)) {
            result.error("inner_error", "pFid is null!", (Object) null);
            return;
        }
        ArrayList items = new ArrayList();
        // Any exception ends processing and replies with an error instead of the items collected
        // so far.
        try {
            ArrayList records = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                Map item = (Map) list.get(i);
                // The item is added before any checks, so items that fail the file or package
                // checks are still returned, just without a record_id.
                items.add(item);
                // A missing file_path leaves path null, and new File(null) throws; the catch turns
                // that into an inner_error.
                String path = (String) item.get("file_path");
                File file = new File(path);
                if (file.isFile()) {
                    if (file.length() > 0) {
                        String packageName = (String) item.get("package_name");
                        if (!TextUtils.isEmpty(packageName)) {
                            String version_name = (String) item.get("version_name");
                            // String.valueOf turns a numeric code into text; an absent code
                            // becomes the string "null".
                            String version_code = String.valueOf(item.get("version_code"));
                            String application_label = (String) item.get("application_label");
                            // Meta info starts from all of the item's fields. The path goes into
                            // the record itself, and the version and label fields move into
                            // file_private_extra, while package_name stays in both.
                            JSONObject metaInfo = new JSONObject(item);
                            metaInfo.remove("file_path");
                            metaInfo.remove("version_name");
                            metaInfo.remove("version_code");
                            metaInfo.remove("application_label");
                            if (!TextUtils.isEmpty(application_label)) {
                                // For example, the label Notes with version 1.2 gives the
                                // file_name Notes_1.2.apk. Without a label, any file_name the item
                                // already has is kept.
                                metaInfo.put("file_name", application_label + "_" + version_name + ".apk");
                            }
                            JSONObject privateExtra = new JSONObject();
                            privateExtra.put("package_name", packageName);
                            privateExtra.put("version_name", version_name);
                            privateExtra.put("version_code", version_code);
                            privateExtra.put("application_label", application_label);
                            metaInfo.put("file_private_extra", privateExtra);
                            metaInfo.put("pdir_fid", pFid);
                            metaInfo.put("same_path_reuse", true);
                            metaInfo.put("session_type", "app");
                            FileUploadRecord fileUploadRecord = new FileUploadRecord();
                            fileUploadRecord.setFilePath(path);
                            fileUploadRecord.setMetaInfo(metaInfo);
                            records.add(fileUploadRecord);
                        }
                    }
                }
            }
            if (!records.isEmpty()) {
                fileUploadManager2.addRecords(sessionId, records);
                // Record ids are read only after addRecords, so each id is taken from the record
                // as it stands after that call.
                Iterator it = records.iterator();
                while (it.hasNext()) {
                    FileUploadRecord record = (FileUploadRecord) it.next();
                    String recordId = record.getRecordId();
                    String filePath = record.getFilePath();
                    // Records are matched to inputs by file path. If two items share a path, both
                    // end up with the id of the later record.
                    Iterator it2 = items.iterator();
                    while (it2.hasNext()) {
                        Map inputItem = (Map) it2.next();
                        if (TextUtils.equals(filePath, (String) inputItem.get("file_path"))) {
                            inputItem.put("record_id", recordId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            result.error("inner_error", e.getMessage(), null);
            return;
        }
        result.success(items);
    }
}
