/*
 * Upload-dispatcher callback that waits for a FileUploadSession. It then passes its uploader, file
 * list, folder list, type and that session to UploadManager.enqueueFiles through
 * ThreadManager.execute.
 */
package clouddrive.upload2;

import com.uc.framework.fileupdown.upload.FileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher.CloudUploadCallback;
import com.alrivik.feature.clouddrive.upload.UploadManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class BatchMoveCallback implements CloudUploadCallback {
  public final UploadManager uploader;

  /**
   * Both lists are stored by reference, not copied, so any changes the caller makes before the
   * task runs reach enqueueFiles.
   */
  public final List files;

  public final List folders;

  public final int type;

  public BatchMoveCallback(UploadManager uploader, List files, List folders, int type) {
    super();
    this.uploader = uploader;
    this.files = files;
    this.folders = folders;
    this.type = type;
  }

  @Override // com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher$CloudUploadCallback
  public final void upload(FileUploadSession session) {
    ThreadManager.execute(() -> UploadManager.enqueueFiles(this.uploader, this.files, this.folders, this.type, session));
  }
}
