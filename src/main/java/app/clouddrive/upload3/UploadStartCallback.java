/*
 * Defers a batch upload until the upload service is ready, then queues
 * CloudDriveUploadManager.uploadFilesAsync with the ready FileUploadManager2. The manager, record
 * list, task id, index, file name, extra JSON and upload path are captured at construction and
 * passed through as-is, so the async call sees exactly what the caller supplied.
 */
package app.clouddrive.upload3;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.json.JSONObject;

public final class UploadStartCallback implements UploadServiceManager.ServiceReadyCallback {
    public final CloudDriveUploadManager uploader;
    public final List records;
    public final String taskId;
    public final int index;
    public final String fileName;
    public final JSONObject extraJson;
    public final String uploadPath;

    public UploadStartCallback(CloudDriveUploadManager uploader, List records, String taskId, int index, String fileName, JSONObject extraJson, String uploadPath) {
        this.uploader = uploader;
        this.records = records;
        this.taskId = taskId;
        this.index = index;
        this.fileName = fileName;
        this.extraJson = extraJson;
        this.uploadPath = uploadPath;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 manager2) {
        // Fields are copied into locals so the lambda captures values rather than this.
        CloudDriveUploadManager uploader = this.uploader;
        JSONObject json = this.extraJson;
        String path = this.uploadPath;
        List records = this.records;
        String taskId = this.taskId;
        int index = this.index;
        String fileName = this.fileName;

        // The upload runs from a ThreadManager post instead of inside onServiceReady.
        ThreadManager.post(() -> CloudDriveUploadManager.uploadFilesAsync(uploader, records, taskId, index, fileName, json, path, manager2));
    }
}
