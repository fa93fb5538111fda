/*
 * Re-sorts the IMAGE and VIDEO records of one WEIXIN or QQ backup task into subdirectories. Each
 * file's source comes from its hash: when the source does not match backupType, the record's
 * upload is deleted through the session. When it matches, the file is sorted into SAVE or OTHER by
 * its subtype, or deleted if the subtype fits neither group. Records are read 5000 at a time;
 * subdir changes are gathered across all pages and written once at the end. The task is then
 * marked checked, stats are reported, and a summary is logged.
 */
package cloud.alvania.backup;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.files.db.FileEnum;
import com.alrivik.files.db.FileEnum.SourceType;
import com.alrivik.files.db.FileEnum.SubFileType;

import app.filetype.FileHashUtils;
import app.filetype.FileSourceResolver;
import app.filetype.FileTypeClassifier;
import backup.BackupDatabase;
import backup.model.BackupFileRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubdirChecker {
    /**
     * Being static synchronized, only one check runs at a time across all tasks.
     */
    public static synchronized void checkWXQQSubdir(String taskId, String scene, String backupType, UploadSession session) {
        long beginTs = SystemClock.uptimeMillis();
        List<String> types = new ArrayList<>();
        types.add("IMAGE");
        types.add("VIDEO");
        List<BackupFileRecord> toUpdate = new ArrayList<>();
        // page grows by 5000 per loop, the same as the batch size, so it moves as a record offset:
        // 0, 5000, 10000.
        int page = 0;
        int deleteCount = 0;
        boolean hasMore = true;
        String exceptionCause = "";
        boolean failed = false;
        int total = 0;
        // Pages through the records 5000 at a time; any error stops the scan
        while (hasMore) {
            try {
                List<String> uploadIds = new ArrayList<>();
                List<BackupFileRecord> recordList = BackupDatabase.getInstance().queryRecords(taskId, backupType, types, page, 5000);
                Iterator<BackupFileRecord> it = recordList.iterator();
                while (it.hasNext()) {
                    BackupFileRecord record = it.next();
                    File file = new File(record.getFilePath());
                    int mode = FileSourceResolver.DEFAULT_MODE;
                    // The source comes from the file's hash, not its path.
                    FileEnum.SourceType sourceType = FileSourceResolver.resolve(FileHashUtils.hash(file));
                    String fileUploadType = "";
                    if (sourceType == FileEnum.SourceType.weixin) {
                        fileUploadType = "WEIXIN";
                    } else if (sourceType == FileEnum.SourceType.qq) {
                        fileUploadType = "QQ";
                    }
                    // A file from the other app, or from neither app, gives a type unequal to
                    // backupType and is deleted; for example a weixin file under a "QQ" task.
                    if (!TextUtils.equals(fileUploadType, backupType)) {
                        uploadIds.add(record.getUploadId());
                    } else {
                        FileEnum.SubFileType subFileType = FileTypeClassifier.classify(file);
                        String newUploadType = "";
                        // shoot and download go to SAVE; chat, emoji, favourite and friend go to
                        // OTHER; any other subtype leaves it empty and the record is deleted.
                        if (subFileType == FileEnum.SubFileType.shoot || subFileType == FileEnum.SubFileType.download) {
                            newUploadType = "SAVE";
                        } else if (subFileType == FileEnum.SubFileType.chat || subFileType == FileEnum.SubFileType.emoji || subFileType == FileEnum.SubFileType.favourite || subFileType == FileEnum.SubFileType.friend) {
                            newUploadType = "OTHER";
                        }
                        if (!TextUtils.isEmpty(newUploadType)) {
                            record.setSubdirType(newUploadType);
                            toUpdate.add(record);
                        } else {
                            uploadIds.add(record.getUploadId());
                        }
                    }
                }
                // A short page ends the scan; exactly 10000 records take three queries, the last
                // returning none.
                if (recordList.size() < 5000) {
                    hasMore = false;
                }
                // total counts every record read, deleted ones included.
                total += recordList.size();
                if (!uploadIds.isEmpty()) {
                    // The count grows before the delete is tried, so a failed delete still counts
                    // in the stats and does not block marking.
                    deleteCount += uploadIds.size();
                    try {
                        session.deleteUploadFiles(taskId, backupType, uploadIds);
                    } catch (Exception e) {
                        ULog.e("CLOUD_DRIVE_BACKUP", "[checkWXQQSubdir][" + scene + "][" + backupType + "] deleteUploadTask error: " + e.getMessage());
                    }
                }
            } catch (Exception e2) {
                exceptionCause = e2.getMessage();
                failed = true;
                hasMore = false;
            }
            page += 5000;
        }
        // Changes are written once after the loop, even when the scan failed.
        if (!toUpdate.isEmpty()) {
            BackupDatabase.getInstance().updateRecords(toUpdate);
        }
        long costTime = SystemClock.uptimeMillis() - beginTs;
        // The check is marked done only when some record was read and no query failed. An empty
        // task, or a failed query, leaves it unmarked so it runs again.
        if (total > 0) {
            if (!failed) {
                BackupDatabase.getInstance().markSubdirChecked(taskId, backupType, types);
            }
            // Stats go out whenever any record was read, failed scans included.
            CloudDriveStats.PerformanceStats.statCheckSubdir(backupType, total, toUpdate.size(), deleteCount, exceptionCause, costTime);
        }
        ULog.i("CLOUD_DRIVE_BACKUP", "[checkWXQQSubdir][" + scene + "][" + backupType + "],total=" + total + ",update=" + toUpdate.size() + ",delete=" + deleteCount + ",exception=" + exceptionCause + ",costTime=" + costTime);
    }
}
