/*
 * The method is synchronized on the class, so concurrent callers run one cleanup at a time. It
 * pages through top-level IMAGE and VIDEO records for one owner and backup type, deletes rejected
 * ones through the session manager after each page, and buffers updated records across all pages
 * to write them once at the end. A failed page delete is logged and paging continues, while a
 * query or processing failure stops paging and skips the final deletion by directory.
 */
package app.clouddrive.backup;

import android.os.SystemClock;
import android.text.TextUtils;

import app.clouddrive.BackupRecordStore;

import backup.model.BackupFileRecord;

import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.files.db.FileEnum;

import fileutil.FileUtil;
import fileutil.SourceTypeResolver;
import fileutil.SubFileTypeResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Re-checks WeChat/QQ image and video backup records page by page: records in a known
 * sub-directory get their sub-directory type updated, all others are deleted.
 */
public class WxQqSubdirCleaner {

    /**
     * exeBackupType appears only in log output; backupType must be WEIXIN or QQ for any record to
     * be kept, since any other value never matches the resolved source name.
     */
    public static synchronized void cleanWxQqSubdirs(String ownerId,
                                                      String exeBackupType,
                                                      String backupType,
                                                      UploadSessionManager sessionManager) {
        long startTime = SystemClock.uptimeMillis();

        ArrayList<String> types = new ArrayList<>();
        types.add("IMAGE");
        types.add("VIDEO");

        List<BackupFileRecord> updateRecords = new ArrayList<>();
        String exception = "";
        boolean failed = false;
        boolean hasMore = true;
        int pageOffset = 0;
        int total = 0;
        int deleted = 0;
        final int PAGE_SIZE = 5000;

        while (hasMore) {
            try {
                List<String> deletePaths = new ArrayList<>();
                List<BackupFileRecord> records = BackupRecordStore.getInstance().queryTopLevelRecords(
                        ownerId, backupType, types, pageOffset, PAGE_SIZE);

                for (BackupFileRecord record : records) {
                    String path = record.getPath();
                    File file = new File(path);

                    FileEnum.SourceType sourceType = SourceTypeResolver.resolve(FileUtil.getSourcePath(file));
                    // Only weixin and qq sources get a name; any other source gives an empty
                    // string, which never equals a non-empty backupType.
                    String sourceTypeName = (sourceType == FileEnum.SourceType.weixin) ? "WEIXIN"
                            : (sourceType == FileEnum.SourceType.qq) ? "QQ" : "";

                    if (!TextUtils.equals(sourceTypeName, backupType)) {
                        deletePaths.add(record.getRecordId());
                        continue;
                    }

                    String subdirName = "";
                    FileEnum.SubFileType subfileType = SubFileTypeResolver.resolve(file);
                    // shoot and download map to SAVE, and chat, emoji, favourite and friend map to
                    // OTHER; any other sub-type leaves the name empty and the record is deleted.
                    if (subfileType == FileEnum.SubFileType.shoot
                            || subfileType == FileEnum.SubFileType.download) {
                        subdirName = "SAVE";
                    } else if (subfileType == FileEnum.SubFileType.chat
                            || subfileType == FileEnum.SubFileType.emoji
                            || subfileType == FileEnum.SubFileType.favourite
                            || subfileType == FileEnum.SubFileType.friend) {
                        subdirName = "OTHER";
                    }

                    if (!TextUtils.isEmpty(subdirName)) {
                        record.setSubDirType(subdirName);
                        updateRecords.add(record);
                    } else {
                        deletePaths.add(record.getRecordId());
                    }
                }

                // A full page means more may follow. Example: 12,000 records are read as 5000,
                // 5000 and 2000 and paging stops; exactly 10,000 needs a third, empty query.
                hasMore = records.size() >= PAGE_SIZE;
                pageOffset += PAGE_SIZE;
                total += records.size();

                if (!deletePaths.isEmpty()) {
                    try {
                        // Counted before the call, so a failed delete still adds to the deleted
                        // total.
                        deleted += deletePaths.size();
                        sessionManager.deleteRecords(ownerId, backupType, deletePaths);
                    } catch (Exception e) {
                        BackupLogger.forClass("WXQQCleaner").error("checkWXQQSubdir", e.toString(),
                                "exeBackupType", exeBackupType, "backupType", backupType);
                    }
                }
            } catch (Exception e) {
                // Stops paging and marks the run as failed; updates gathered from earlier pages
                // are still written below.
                exception = e.getMessage();
                failed = true;
                hasMore = false;
            }
        }

        if (!updateRecords.isEmpty()) {
            BackupRecordStore.getInstance().replaceRecords(updateRecords);
        }

        long cost = SystemClock.uptimeMillis() - startTime;
        // With no records read, neither the deletion by directory nor the stats report happens;
        // the deletion by directory also needs a run without failure.
        if (total > 0) {
            if (!failed) {
                BackupRecordStore.getInstance().deleteRecordsByDirs(ownerId, backupType, types);
            }
            CloudDriveStats.PerformanceStats.reportBackupClean(backupType, total, updateRecords.size(), deleted, exception, cost);
        }
        BackupLogger.forClass("WXQQCleaner").info("checkWXQQSubdir",
                "exeBackupType", exeBackupType, "backupType", backupType,
                "total", total, "update", updateRecords.size(), "delete", deleted,
                "exception", exception, "cost", cost);
    }
}
