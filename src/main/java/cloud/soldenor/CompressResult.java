/*
 * Reports whether a compression attempt succeeded; only the success flag is kept.
 */
package cloud.soldenor;

import com.alrivik.feature.clouddrive.upload.compress.CloudDriveVideoCompressTask;

public class CompressResult {
  public boolean success;

  public CompressResult(boolean success,CloudDriveVideoCompressTask task) {
    this.success = success;
  }
}
