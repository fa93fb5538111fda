/*
 * Service-ready callback that starts a DDLEARN upload session for its scene. It attaches a new
 * UploadEventBridge, so the session's events reach the web page.
 */
package clouddrive.upload;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadService;

/**
 * 服务就绪后以 DDLEARN 场景注册上传回调
 */
class UploadStarter implements UploadServiceConnector.UploadServiceCallback {
    final String scene;

    UploadStarter(String scene) {
        this.scene = scene;
    }

    @Override
    public void onServiceReady(IFileUploadService service) {
        try {
            // A RemoteException is swallowed, so a failed start leaves no trace.
            service.startSession(
                    "DDLEARN", scene, -1, new UploadEventBridge());
        } catch (RemoteException ignore) {

        }
    }
}
