/*
 * Callback contract for one upload's lifecycle on a FileUploadRecord: start, progress with its
 * total, pause, cancel, error and finish. It also has a status change that carries no record.
 */
package clouddrive.upload2;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

public interface UploadListener {
  public void onError(FileUploadRecord record, int error, String errorMsg);
  
  public void onStatusChanged(int status);
  
  public void onFinish(FileUploadRecord record, int status, String value);
  
  public void onStart(FileUploadRecord record);
  
  public void onPause(FileUploadRecord record);
  
  public void onProgress(FileUploadRecord record, long progress, long total);
  
  public void onCancel(FileUploadRecord record);
}
