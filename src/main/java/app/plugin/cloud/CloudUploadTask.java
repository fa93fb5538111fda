/*
 * Runnable that registers an UploadRecordIdsCallback, carrying the session id and Flutter result,
 * for when the cloud upload service is ready.
 */
package app.plugin.cloud;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

import io.flutter.plugin.common.MethodChannel;

public final class CloudUploadTask implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;
    public CloudUploadTask(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        // This only registers the callback. The Flutter result is answered later by
        // UploadRecordIdsCallback, not by this task.
        CloudUploadDispatcher.getInstance().whenServiceReady(new UploadRecordIdsCallback(this.sessionId, this.result));
    }
}
