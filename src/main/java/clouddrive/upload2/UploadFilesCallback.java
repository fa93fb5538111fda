/*
 * Upload-dispatcher callback that, once it is given a FileUploadSession, queues
 * UploadManager.enqueueFilesToDir through ThreadManager.execute. It passes the seven constructor
 * values in order, followed by the session: the file list, folder id, policy, path, extra JSON and
 * task id.
 */
package clouddrive.upload2;

import com.uc.framework.fileupdown.upload.FileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher.CloudUploadCallback;
import com.alrivik.feature.clouddrive.upload.UploadManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.json.JSONObject;

public final class UploadFilesCallback implements CloudUploadCallback {
  public final UploadManager uploader;

  public final List files;

  public final String folderId;

  public final int policy;

  public final String path;

  /**
   * extra and files are stored by reference, so the queued task sees any edits made to them before
   * it runs.
   */
  public final JSONObject extra;

  public final String taskId;

  public UploadFilesCallback(UploadManager uploader, List files, String folderId, int policy,
      String path, JSONObject extra, String taskId) {
    super();
    this.uploader = uploader;
    this.files = files;
    this.folderId = folderId;
    this.policy = policy;
    this.path = path;
    this.extra = extra;
    this.taskId = taskId;
  }

  @Override // com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher$CloudUploadCallback
  public final void upload(FileUploadSession session) {
    ThreadManager.execute(() -> UploadManager.enqueueFilesToDir(this.uploader, this.files, this.folderId, this.policy,
        this.path, this.extra, this.taskId, session));
  }
}
