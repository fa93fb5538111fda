/*
 * Once the upload service is ready, turns each existing local path into a FileUploadRecord. Each
 * record is tagged with the target folder id and an optional parent path. The records may be
 * marked suspended, and are then registered under the current session with FileUploadManager2.
 * Afterwards the caller's path list is emptied and, when flag is set, a clickable "upload added"
 * toast is posted.
 */
package app.clouddrive.upload3;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import fileutil.FileUtil;

import org.json.JSONObject;

/**
 * Builds upload records for the given files and hands them to the upload manager.
 */
public final class SyncUploadCallback implements UploadServiceManager.ServiceReadyCallback {
    /**
     * Cast to String elements in onServiceReady and cleared there, so the caller's list is
     * emptied.
     */
    public final List files;
    public final String parentId;
    public final String parentPath;
    public final boolean flag;
    public final int mode;
    /**
     * Tri-state: TRUE always suspends, FALSE suspends only off Wi-Fi when checkNetwork is false,
     * and null never suspends.
     */
    public final Boolean overwrite;
    public final boolean checkNetwork;

    public SyncUploadCallback(
            List files,
            String parentId,
            String parentPath,
            boolean flag,
            int mode,
            Boolean overwrite,
            boolean checkNetwork
    ) {
        this.files = files;
        this.parentId = parentId;
        this.parentPath = parentPath;
        this.flag = flag;
        this.mode = mode;
        this.overwrite = overwrite;
        this.checkNetwork = checkNetwork;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 manager) {
        List f = this.files;
        String id = this.parentId;
        String path = this.parentPath;
        int mode = this.mode;
        Boolean overwrite = this.overwrite;
        String sessionId = CloudDriveHelper.getSessionId();
        // Without a session nothing is uploaded, no toast is shown and the files list is left as
        // it was.
        if (TextUtils.isEmpty(sessionId)) {
            ULog.d("CloudDriveUploadHelper", "syncUpload fail!!! sessionId=" + sessionId);
            return;
        }
        ArrayList<FileUploadRecord> list = new ArrayList<>();
        try {
            // Null, empty or missing paths are skipped silently. A non-String element throws
            // ClassCastException, which the catch below logs.
            for (String itemPath : (List<String>) f) {
                if (!TextUtils.isEmpty(itemPath) && FileUtil.exists(itemPath)) {
                    FileUploadRecord record = new FileUploadRecord();
                    // Each record gets a fresh random UUID, so the same path given twice yields
                    // two separate records.
                    record.setRecordId(UUID.randomUUID().toString());
                    record.setFilePath(itemPath);
                    JSONObject meta = new JSONObject();
                    meta.put("pdir_fid", id);
                    if (!TextUtils.isEmpty(path)) {
                        meta.put("parent_path", path);
                    }

                    record.setMetaInfo(meta);
                    record.setUploadMode(mode);
                    list.add(record);
                }
            }

            // Records start suspended when forced, or when set to FALSE and neither allowed nor on Wi-Fi
            boolean suspend = Boolean.TRUE.equals(overwrite)
                    || (overwrite != null && !this.checkNetwork && !NetworkUtil.isWifi());
            // Example: overwrite FALSE with checkNetwork false on mobile data suspends every
            // record, while the same case on Wi-Fi leaves them in their initial state.
            if (suspend) {
                for (FileUploadRecord record : list) {
                    record.setState(FileUploadRecord.State.Suspend);
                }
            }

            // Runs even when no path qualified, passing an empty list.
            manager.addUploadRecords(sessionId, list);
        } catch (Exception e) {
            ULog.e("CloudDriveUploadHelper", "syncUpload error", e);
        }

        // The toast needs both flag and at least one built record, and it is posted to
        // ThreadManager target 2.
        if (this.flag && !list.isEmpty()) {
            ThreadManager.post(2, new UploadAddedToastTask());
        }
        // Runs after the try block whether or not it threw, but not after the early session
        // return.
        f.clear();
    }
}
