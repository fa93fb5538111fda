/*
 * Upload-dispatcher callback that, once it is given a FileUploadSession, queues
 * UploadManager.resumeSession with its uploader, the session and its path through
 * ThreadManager.execute.
 */
package clouddrive.upload2;

import com.uc.framework.fileupdown.upload.FileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher.CloudUploadCallback;
import com.alrivik.feature.clouddrive.upload.UploadManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class UploadOperationCallback implements CloudUploadCallback {
  public final UploadManager uploader;

  public final String path;

  public UploadOperationCallback(UploadManager uploader, String path) {
    super();
    this.uploader = uploader;
    this.path = path;
  }

  @Override // com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher$CloudUploadCallback
  public final void upload(FileUploadSession session) {
    // This body matches ResumeUploadCallback's exactly, so changing only one of them makes the two
    // callbacks behave differently.
    ThreadManager.execute(() -> UploadManager.resumeSession(this.uploader, session, this.path));
  }
}
