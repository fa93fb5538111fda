/*
 * Upload-ready callback for a single record. Once the upload service is available, it looks up
 * info for one record id via FileUtils.queryRecordInfo and posts the resulting map as the success
 * reply through ThreadManager.
 */
package app.plugin.cloud;

import app.live.scan.FileUtils;

import com.uc.framework.fileupdown.upload.UploadManager;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class RecordMapCallback implements CloudUploadDispatcher.CloudUploadCallback {
    public final String recordId;
    public final MethodChannel.Result result;
    public RecordMapCallback(String recordId, MethodChannel.Result result) {
        this.recordId = recordId;
        this.result = result;
    }


    @Override
    public final void onUploadReady(UploadManager uploads) {
        // The lookup runs on the thread that delivers onUploadReady; only result.success is moved
        // through ThreadManager.
        Map tool = FileUtils.queryRecordInfo(recordId);
        MethodChannel.Result result = this.result;
        ThreadManager.post(2, () -> {
            result.success(tool);
        });
    }
}
