/*
 * Runnable that asks UploadServiceManager to run a LivePhotoOffsetCallback, built from the session
 * id and the Flutter result, once the upload service is connected. Any reply to Flutter comes from
 * that callback, not from run.
 */
package app.flutter.bridge;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import io.flutter.plugin.common.MethodChannel;

// 上传加入任务 - 等待上传服务连接后执行回调
public final class UploadEnqueueTask implements Runnable {
    private final String sessionId;
    private final MethodChannel.Result result;

    public UploadEnqueueTask(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        UploadServiceManager.getInstance().runWhenConnected(
            new LivePhotoOffsetCallback(sessionId, result));
    }
}
