/*
 * Upload-dispatcher callback that, once it is given a FileUploadSession, queues
 * UploadManager.enqueuePairs with its uploader, file list, folder id, policy and that session
 * through ThreadManager.execute.
 */
package clouddrive.upload2;

import com.uc.framework.fileupdown.upload.FileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher.CloudUploadCallback;
import com.alrivik.feature.clouddrive.upload.UploadManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class SingleFileUploadCallback implements CloudUploadCallback {
  public final UploadManager uploader;

  /**
   * The list is stored by reference, not copied, so enqueuePairs sees any changes the caller makes
   * before the queued task runs.
   */
  public final List files;

  public final String folderId;

  public final int policy;

  public SingleFileUploadCallback(UploadManager uploader, List files, String folderId, int policy) {
    super();
    this.uploader = uploader;
    this.files = files;
    this.folderId = folderId;
    this.policy = policy;
  }

  @Override // com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher$CloudUploadCallback
  public final void upload(FileUploadSession session) {
    ThreadManager.execute(() -> UploadManager.enqueuePairs(this.uploader, this.files, this.folderId, this.policy, session));
  }
}
