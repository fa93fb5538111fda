/*
 * Upload-dispatcher callback that calls saveToCloud on the given session with
 * CloudDriveHelper.getUserId() and the stored path, on the calling thread rather than through
 * ThreadManager.
 */
package clouddrive.upload2;

import com.uc.framework.fileupdown.upload.FileUploadSession;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher.CloudUploadCallback;

public final class SaveToCloudCallback implements CloudUploadCallback {
  public final String path;

  public SaveToCloudCallback(String path) {
    super();
    this.path = path;
  }

  @Override // com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher$CloudUploadCallback
  public final void upload(FileUploadSession session) {
    String path = this.path;
    try {
      session.saveToCloud(CloudDriveHelper.getUserId(), path);
    } catch(Exception e) {
      // Any exception, checked or unchecked, leaves upload wrapped in a RuntimeException, with the
      // original kept as its cause.
      throw new RuntimeException(e);
    }
  }
}
