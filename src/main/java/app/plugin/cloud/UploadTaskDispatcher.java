/*
 * Hands the session id and Flutter result to a RecordMapCallback registered with whenServiceReady.
 * The Flutter call is answered by that callback once the upload service is ready, never by this
 * task.
 */
package app.plugin.cloud;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

import io.flutter.plugin.common.MethodChannel;

/**
 * 将任务分发到 CloudUploadDispatcher 回调。
 */
public final class UploadTaskDispatcher implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;
    public UploadTaskDispatcher(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        CloudUploadDispatcher.getInstance().whenServiceReady(new RecordMapCallback(this.sessionId, this.result));
    }
}
