/*
 * Runnable that waits for the cloud upload service and then lets a DownloadPageCallback answer the
 * Flutter result for the given session.
 */
package app.plugin.cloud;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

import io.flutter.plugin.common.MethodChannel;

public final class UploadQueryTask implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;
    public UploadQueryTask(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        // This only registers the callback; the reply comes from DownloadPageCallback, not from
        // this task.
        CloudUploadDispatcher.getInstance().whenServiceReady(new DownloadPageCallback(this.sessionId, this.result));
    }
}
