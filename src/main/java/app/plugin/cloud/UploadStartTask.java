/*
 * Runnable that requests the upload service and hands the call, session id and pending result to
 * FailedUploadCallback; it sends no reply itself.
 */
package app.plugin.cloud;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class UploadStartTask implements Runnable {
    public final MethodCall call;
    public final String sessionId;
    public final MethodChannel.Result result;
    public UploadStartTask(MethodCall call, String sessionId, MethodChannel.Result result) {
        this.call = call;
        this.sessionId = sessionId;
        this.result = result;
    }


    @Override
    public final void run() {
        CloudUploadDispatcher.getInstance().requestService(new FailedUploadCallback(call, sessionId, result));
    }
}
