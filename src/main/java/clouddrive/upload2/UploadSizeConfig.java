/*
 * Supplies upload thresholds that CMS holds as megabyte strings, converted to bytes: a form-upload
 * limit, a no-backup form limit and a parallel-hash maximum. It also reads an on/off switch for IO
 * reuse. Each size getter keeps its last accepted string and byte value in static fields, which
 * start at 4, 2 and 10 MB. That cached string is also the default passed to CMS.
 */
package clouddrive.upload2;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class UploadSizeConfig {
  private static String cachedSizeMbStr = "4";
  private static long formSizeBytes = 4 * 1024 * 1024;
  private static String noBackupSizeMbStr = "2";
  private static long noBackupSizeBytes = 2 * 1024 * 1024;
  // 上传 hash计算和形成 并行计算的最大阈值
  private static String parallelHashMaxMbStr = "10";
  private static long parallelHashMaxBytes = 10 * 1024 * 1024;

  public static boolean isReuseIoEnabled() {
    String val =
        CMSService.getInstance().getParamConfig("cloud_alvania_form_upload_reuse_io", "0");
    // Only the exact string "1" turns reuse on, so "0", "true" or any other value leaves it off.
    return "1".equals(val);
  }

  public static long getNoBackupFormSizeLimit() {
    String sizeConfig =
        CMSService.getInstance().getParamConfig("clouddrive_upload_form_size_nobackup",
            noBackupSizeMbStr);
    // Parsing runs only for a non-empty string that differs from the cached one. For example, "8"
    // gives 8 * 1024 * 1024 = 8388608 bytes, while "8MB" fails parseInt and the previous byte
    // value is kept.
    if (!TextUtils.isEmpty(sizeConfig) && !noBackupSizeMbStr.equals(sizeConfig)) {
      try {
        int sizeMB = Integer.parseInt(sizeConfig);
        noBackupSizeBytes = sizeMB * 1024 * 1024L;
        noBackupSizeMbStr = sizeConfig;
      } catch (Exception e) {

      }
    }
    return noBackupSizeBytes;
  }
  public static long getFormSizeLimit() {
    String sizeConfig = CMSService.getInstance().getParamConfig("clouddrive_upload_form_size", cachedSizeMbStr);
    if (!TextUtils.isEmpty(sizeConfig) && !cachedSizeMbStr.equals(sizeConfig)) {
      try {
        int sizeMB = Integer.parseInt(sizeConfig);
        formSizeBytes = sizeMB * 1024 * 1024L;
        cachedSizeMbStr = sizeConfig;
      } catch (Exception e) {

      }
    }
    return formSizeBytes;
  }

  public static long getParallelHashMaxSize(){
    String sizeConfig = CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_hash_max_size", parallelHashMaxMbStr);
    if (!TextUtils.isEmpty(sizeConfig) && !parallelHashMaxMbStr.equals(sizeConfig)) {
      try {
        int sizeMB = Integer.parseInt(sizeConfig);
        parallelHashMaxBytes = sizeMB * 1024 * 1024L;
        parallelHashMaxMbStr = sizeConfig;
      } catch (Exception e) {

      }
    }
    return parallelHashMaxBytes;
  }
}
