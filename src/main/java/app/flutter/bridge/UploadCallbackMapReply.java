package app.flutter.bridge;

import com.ucweb.common.util.thread.ThreadManager;

import com.uc.framework.fileupdown.upload.FileUploadManager2;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import app.livephoto.convert.LiveConvertSwitch;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Upload service callback that turns the stored file path into a map with LiveConvertSwitch.toMap
 * and posts a success reply with that map through ThreadManager. The conversion runs on the thread
 * that delivers the callback; only the reply itself is posted.
 */
public final class UploadCallbackMapReply implements UploadServiceManager.ServiceReadyCallback {

    public final String filePath;
    public final MethodChannel.Result result;


    public UploadCallbackMapReply(String str, MethodChannel.Result result) {
        this.filePath = str;
        this.result = result;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 fileUploadManager2) {
        Map map = LiveConvertSwitch.toMap(this.filePath);
        MethodChannel.Result result = this.result;
        ThreadManager.post(2, () -> result.success(map));
    }
}
