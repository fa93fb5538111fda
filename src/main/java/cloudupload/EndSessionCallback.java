package cloudupload;

import com.uc.framework.fileupdown.upload.FileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher.CloudUploadCallback;
import com.alrivik.feature.clouddrive.upload.UploadManager;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hands pauseTasks to a background task along with the session id, so the tasks of a session
 * that ends are paused without upload waiting.
 */
public final class EndSessionCallback implements CloudUploadCallback {
  public final UploadManager uploader;

  public final String sessionId;

  public EndSessionCallback(UploadManager uploader, String sessionId) {
    super();
    this.uploader = uploader;
    this.sessionId = sessionId;
  }

  @Override // com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher$CloudUploadCallback
  public final void upload(FileUploadSession session) {
    ThreadManager.execute(() -> UploadManager.pauseTasks(this.uploader, session, this.sessionId));
  }
}
