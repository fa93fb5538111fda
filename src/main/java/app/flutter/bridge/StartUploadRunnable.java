/*
 * Passes the method call, session id and Flutter result to a FailedUploadQueryCallback registered
 * through the upload service manager's runWhenConnected. Any reply comes from that callback, not
 * from this runnable.
 */
package app.flutter.bridge;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class StartUploadRunnable implements Runnable {

    public final MethodCall call;

    public final String sessionId;

    public final MethodChannel.Result result;

    public StartUploadRunnable(MethodCall call, String sessionId, MethodChannel.Result result) {
        this.call = call;
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        UploadServiceManager.getInstance().runWhenConnected(new FailedUploadQueryCallback(this.call, this.sessionId, this.result));
    }
}
