/*
 * Once the upload service is ready, cancels the upload task for the stored path under the current
 * user id from CloudDriveHelper.
 */
package app.clouddrive.upload3;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class UploadPathCallback implements UploadServiceManager.ServiceReadyCallback {
    public final String uploadPath;

    public UploadPathCallback(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 manager2) {
        String path = this.uploadPath;
        // Any failure while cancelling is swallowed, and the callback just returns.
        try {
            manager2.cancelTask(CloudDriveHelper.getUserId(), path);
        } catch (Exception ignored) {}
    }
}
