/*
 * Compresses the video behind an upload record and stores the outcome in the record's metadata,
 * where the getters here read the compressed size and hashes back. compressRecord reuses a valid
 * compressed file already named in the metadata, or transcodes to a new one, but only while the
 * current backup setting enables video backup with compression. A static lock lets one transcode
 * run at a time, and startCompressWorker moves the video library preload off the main thread.
 */
package cloud.soldenor;

import android.text.TextUtils;

import app.clouddrive.BackupRecordStore;

import backupmodel.BackupItem;
import backupmodel.BackupTask;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.clouddrive.upload.compress.CloudDriveVideoCompressTask;
import com.alrivik.feature.clouddrive.upload.compress.VideoLibPreloadTask;
import com.alrivik.feature.clouddrive.CloudDriveNames;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class CompressHelper {

  public static final int RESULT_OK = 0;
  /**
   * Static, so it serializes transcodes across all records and threads, not per helper instance.
   */
  private static final ReentrantLock compressLock = new ReentrantLock();

  public static String getMd5(FileUploadRecord uploadRecord) {
    return uploadRecord.getMetaInfoItem("compress_tag_md5");
  }

  public static String getSha1(FileUploadRecord uploadRecord) {
    return uploadRecord.getMetaInfoItem("compress_tag_sha1");
  }

  /**
   * Compressed file length in bytes as written by compressRecord; 0 when the key is absent.
   */
  public static long getTotalSize(FileUploadRecord uploadRecord) {
    return uploadRecord.getMetaInfo().optLong("compress_tag_total_size", 0L);
  }

  /**
   * Returns success only after the compressed path, size, result code, original size and both
   * hashes are in the metadata; on failure it returns early with the error details recorded
   * instead. Hashing receives the same callback as the transcode.
   */
  public static CompressResult compressRecord(FileUploadRecord fileUploadRecord,
                                              hash.HashCallback hashCallback) throws Exception {
    String videoPath = fileUploadRecord.getFilePath();
    String compressFilePath = fileUploadRecord.getMetaInfoItem("compress_tag_file_path");
    boolean hasCompressedFile = false;
    // With no stored path, the target becomes <download root>/CloudDrive/.compress/<record id>,
    // and the folder is created if needed.
    if (TextUtils.isEmpty(compressFilePath)) {
      String fileName = fileUploadRecord.getRecordId();
      String compressFileDir =
          util.StringUtils2.concat(PathConfig.getDownloadRootPath(), File.separator, "CloudDrive", File.separator, ".compress");
      File dirFile = new File(compressFileDir);
      if (!dirFile.exists()) {
        dirFile.mkdirs();
      }
      compressFilePath = new File(dirFile, fileName).getCanonicalPath();
    } else {
      File compressFile = new File(compressFilePath);

      // A stored file is reused unless CloudDriveNames.isInvalidFile rejects it; a rejected one is
      // transcoded again at the same path.
      if (!CloudDriveNames.isInvalidFile(compressFile)) {
        hasCompressedFile = true;
      }

    }
    CloudDriveVideoCompressTask compressTask = null;
    if (!hasCompressedFile) {
      File compressFile = new File(compressFilePath);
      if (compressFile.isFile() && compressFile.length() > 0) {
        compressFile.delete();
      }
      compressTask = new CloudDriveVideoCompressTask(videoPath, compressFilePath, hashCallback);
      // The lock is taken before the cancellation check and the settings lookup and is released in
      // finally, so even if the check throws the lock is not left held.
      compressLock.lock();

      boolean compressResult = false;
      try {
        if (hashCallback != null) {
          hashCallback.checkCancelled();
        }

        BackupItem settingItem = null;
        BackupTask settingINstance = BackupRecordStore.getInstance().getCurrentSetting();
        if (settingINstance != null && !TextUtils.isEmpty(settingINstance.getBackupId())) {
          settingItem = settingINstance.getItem("VIDEO");

        }

        BackupItem item = settingItem;
        // When video backup or its compression is switched off, transcode is not called and
        // compressResult stays false, so the failure branch below runs.
        if (item != null &&
            item.isEnabled() &&
            item.isCompressEnabled()) {
          compressResult = compressTask.transcode();
        }

      } finally {
        compressLock.unlock();
      }

      if (!compressResult) {
        // RESULT_OK means no error, so only a non-zero code is written as the result.
        int resultCode = compressTask.getErrorCode();

        if (resultCode != RESULT_OK) {
          try {
            fileUploadRecord.getMetaInfo().put("compress_tag_result", String.valueOf(resultCode));
          } catch (JSONException e) {
          }
        }

        // For error code 1 the task's progress value is also kept under its own key.
        if (resultCode == 1) {

          try {
            fileUploadRecord.getMetaInfo().put("compress_tag_llvo_fail_code",
                String.valueOf(compressTask.getProgress()));
          } catch (JSONException e) {
          }
        }

        return new CompressResult(false, compressTask);
      }

      long consumeTime = compressTask.getElapsedMillis();
      // Metadata writes swallow JSONException, so a failed put never aborts compression.
      try {
        fileUploadRecord.getMetaInfo().put("compress_tag_cost_time", consumeTime);
      } catch (JSONException e) {
      }
      compressTask.getElapsedMillis();
    }

    File file = new File(compressFilePath);

    // Reached both after a fresh transcode and when an existing file is reused; the canonical path
    // is stored either way.
    fileUploadRecord.setMetaInfoItem("compress_tag_file_path", file.getCanonicalPath());
    long compressedFileSize = file.length();

    try {
      fileUploadRecord.getMetaInfo().put("compress_tag_total_size", compressedFileSize);
    } catch (JSONException e) {
    }

    try {
      fileUploadRecord.getMetaInfo().put("compress_tag_compressed", true);
    } catch (JSONException e) {
    }
    // On this path the result is stored as 0, replacing any earlier error code.
    final int result = 0;

    try {
      fileUploadRecord.getMetaInfo().put("compress_tag_result", String.valueOf(result));
    } catch (JSONException e) {
    }

    long originSize = app.files.FileUtils.getFileSize(videoPath);
    try {
      fileUploadRecord.getMetaInfo().put("compress_origin_size", originSize);
    } catch (JSONException e) {
    }

    // Hashes are computed after a fresh transcode or when none is stored yet; otherwise earlier values are kept.
    if (!hasCompressedFile || TextUtils.isEmpty(fileUploadRecord.getMetaInfoItem("compress_tag_md5"))) {

      String md5 = hash.FileHashUtils.md5(file, hashCallback);

      fileUploadRecord.setMetaInfoItem("compress_tag_md5", md5);
    }

    if (!hasCompressedFile || TextUtils.isEmpty(fileUploadRecord.getMetaInfoItem("compress_tag_sha1"))) {

      String sha1 = hash.FileHashUtils.sha1(file, hashCallback);

      fileUploadRecord.setMetaInfoItem("compress_tag_sha1", sha1);
    }

    return new CompressResult(true, compressTask);

  }

  /**
   * True only for records tagged VIDEO while the current setting has a backup id and its VIDEO
   * item is enabled with compression on, the same checks compressRecord makes before transcoding.
   */
  public static boolean isVideoBackup(FileUploadRecord fileUploadRecord) {
    if ("VIDEO".equals(fileUploadRecord.getMetaInfoItem("backup_type"))) {


      BackupTask currentSetting = BackupRecordStore.getInstance().getCurrentSetting();
      if (currentSetting != null && !TextUtils.isEmpty(currentSetting.getBackupId())) {
        BackupItem item = currentSetting.getItem("VIDEO");
        if (item != null &&
            item.isEnabled() &&
            item.isCompressEnabled()) {

          return true;
        }
      }
    }
    return false;
  }

  /**
   * Needs a non-empty backup id, a non-empty backup record id and type VIDEO; unlike isVideoBackup
   * it ignores the current settings.
   */
  public static boolean isBackupRecord(FileUploadRecord fileUploadRecord) {
    String backupId = fileUploadRecord.getMetaInfoItem("backup_id");

    String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
    String backupRecordId = fileUploadRecord.getMetaInfoItem("backup_record_id");
    return !TextUtils.isEmpty(backupId) &&
        !TextUtils.isEmpty(backupRecordId) &&
        TextUtils.equals(backupType, "VIDEO");
  }

  /**
   * On a non-main thread the preload runs inline, so the caller is blocked until it finishes.
   */
  public static void startCompressWorker() {
    // 在主线程时转到后台线程执行
    VideoLibPreloadTask preloadTask = new VideoLibPreloadTask();
    if (ThreadManager.isMainThread()) {
      ThreadManager.execute(preloadTask);
    } else {
      preloadTask.run();
    }
  }
}
