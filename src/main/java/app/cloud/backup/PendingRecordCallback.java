/*
 * Queued on CloudUploadDispatcher after a record succeeds. When run with the upload service, it
 * reports the record as finished under UserSession's account id. Any exception is swallowed, so a
 * failed notice is silent.
 */
package app.cloud.backup;

import com.uc.framework.fileupdown.upload.FileUploadService;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

/**
 * 刷新上传回调
 */
public final class PendingRecordCallback implements CloudUploadDispatcher.CloudUploadCallback {

  public final String recordId;

  public PendingRecordCallback(String recordId) {
    this.recordId = recordId;
  }

  @Override
  public final void run(FileUploadService service) {
    final String recordId = this.recordId;
    try {
      String accountId = UserSession.Holder.getInstance().getAccountId();
      service.notifyRecordFinished(accountId, recordId);
    } catch (Exception e) {
    }
  }
}
