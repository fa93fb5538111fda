/*
 * Reconciles backup records in BackupDatabase with the upload tasks of an UploadSession for one
 * user and backup type. checkRecords runs at most once per instance. It first deletes the uploads
 * and directory records of the entries queryRecords returns for the judge paths. It then pages
 * through every upload record, deletes those that are finished, deleting or unmatched, and resets
 * to -1 the status of database records left without a matching upload. removeStaleDirs drops
 * directories from the shared JudgeState map that are no longer collected or no longer exist,
 * deleting their uploads and database records.
 */
package app.clouddrive.backupjudge;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import backup.BackupDatabase;
import backup.model.BackupFileRecord;
import backup.model.CloudConfig;
import app.files.FileUtils2;
import cloud.alvania.backup.BackupHelper;
import cloud.alvania.backup.UploadSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BackupDirCleaner {

    /**
     * Set by the first checkRecords call that passes the account check and never cleared, so later
     * calls on this instance return at once.
     */
    private boolean started = false;
    /**
     * Shared judge state; removeStaleDirs removes stale directory keys from its judgedMap.
     */
    private final BackupDirJudger.JudgeState recordStore;
    private final String userId;
    private final String backupType;
    private final UploadSession uploadManager;
    private final BackupDirJudger judger;

    public BackupDirCleaner(String userId, String backupType, BackupDirJudger.JudgeState recordStore, UploadSession uploadManager, BackupDirJudger judger) {
        this.recordStore = recordStore;
        this.userId = userId;
        this.backupType = backupType;
        this.uploadManager = uploadManager;
        this.judger = judger;
    }

    /**
     * A failed account check returns before started is set, so a later call with a valid config
     * still runs.
     */
    public void checkRecords(CloudConfig config) {
        if (!BackupHelper.isAccountValid(config)) {
            return;
        }
        if (started) {
            return;
        }
        started = true;

        long remoteRecordCheckStartTime = SystemClock.uptimeMillis();
        String backupType = this.backupType;
        final List<String> allowList = judger.getJudgePaths(config);
        String userId = this.userId;
        BackupDatabase db = BackupDatabase.getInstance();
        // The records returned here are the ones deleted below: their file paths go to the upload
        // session, and their distinct directories drive removeDirRecords.
        final List<BackupFileRecord> removedList = db.queryRecords(userId, backupType, allowList);

        // A set, so a directory that holds many returned records is cleared only once.
        final HashSet<String> removedDirs = new HashSet<>();

        boolean noChecking = removedList.isEmpty();
        if (!noChecking) {
            ArrayList<String> deleteFilePaths = new ArrayList<>();
            for (BackupFileRecord record : removedList) {
                deleteFilePaths.add(record.getFilePath());
                removedDirs.add(record.getDirPath());
            }

            //批量删除
            try {
                // If this throws, no directory records are removed; if one removeDirRecords call
                // throws, the later directories are skipped. In both cases the error is only
                // logged and checking goes on.
                uploadManager.deleteFiles(deleteFilePaths);

                for (String dir : removedDirs) {
                    //remove remote db record
                    BackupDatabase.getInstance().removeDirRecords(userId, backupType, dir);
                }
            } catch (Exception e) {
                ULog.i("CLOUD_DRIVE_BACKUP_DirCleaner", "[clearIncorrectRecords] error: " + e);
            }

            long remoteRecordCheckCostTime = SystemClock.uptimeMillis() - remoteRecordCheckStartTime;
            ULog.i("CLOUD_DRIVE_BACKUP_DirCleaner", "[clearIncorrectRecords][" + backupType + "] removedList=" + removedList.size()
                    + ",removedDirs=" + removedDirs
                    + ",cost=" + remoteRecordCheckCostTime);
        }

        long checkUploadRecordsCost = SystemClock.uptimeMillis();

        // Entries are removed from this map as upload records claim them, so whatever is left at
        // the end has no matching live upload.
        Map<String, BackupFileRecord> dbMap = BackupDatabase.getInstance().getRecordMap(userId, backupType);

        final ArrayList<String> wrongIds = new ArrayList<>();

        boolean hasMore = true;
        // Page size; a page starts at offset page * limit, so page 0 reads rows 0 to 1999 and page
        // 1 reads rows 2000 to 3999.
        final int limit = 2000;
        int page = 0;
        while (hasMore) {
            // An exception on a page stops paging but keeps the ids collected so far, and those
            // are still deleted below.
            try {
                int offset = page * limit;
                List<FileUploadRecord> list = uploadManager.getUploadRecords(offset, limit);
                // A null page ends the whole method here, skipping the deletion of collected ids
                // and the status reset.
                if (list == null) return;

                for (FileUploadRecord ur : list) {
                    // Finished and deleting uploads are always queued for deletion and never claim
                    // a database record, so a record whose only upload is in one of these states
                    // is reset below.
                    if (ur.getState() == FileUploadRecord.State.Uploaded
                            || ur.getState() == FileUploadRecord.State.Deleting
                            || ur.getState() == FileUploadRecord.State.Deleted
                            || ur.getState() == FileUploadRecord.State.DeleteFail) {
                        wrongIds.add(ur.getRecordId());
                    } else {
                        String filePath = ur.getFilePath();
                        //find exist
                        BackupFileRecord record = dbMap.remove(filePath);
                        if (null == record) {
                            wrongIds.add(ur.getRecordId());
                        } else {
                            if (!TextUtils.equals(ur.getMetaInfoItem("backup_record_id"), record.getBackupId())) {
                                // On a backup id mismatch the record is put back unclaimed, so it
                                // is reset below while this upload is deleted.
                                dbMap.put(filePath, record);
                                wrongIds.add(ur.getRecordId());
                            }
                        }
                    }
                }
                //已经全部取完
                if (list.size() < limit) {
                    // A short page marks the end; when the last page is exactly full, one more
                    // call is made and returns fewer rows.
                    hasMore = false;
                }
            } catch (Exception e) {
                // stop paging on error
                hasMore = false;
            }
            //继续向前step
            page += 1;
        }

        if (!wrongIds.isEmpty()) {
            try {
                // A failure here is only logged; the status reset below still runs.
                uploadManager.deleteFiles(wrongIds);
            } catch (Exception e) {
                ULog.e("CLOUD_DRIVE_BACKUP_DirCleaner", "[cleanUploadRecords][" + backupType + "] deleteUploadTask error: " + e.getMessage());
            }
        }

        List<BackupFileRecord> tobeUpdatedList = new ArrayList<>();
        //剩余本地条目没有上传记录，直接状态复原
        if (!dbMap.isEmpty()) {
            for (BackupFileRecord r : dbMap.values()) {
                // Only records whose status actually changes are written, so a run with nothing
                // new issues no update.
                if (r.getStatus() != -1) {
                    r.setStatus(-1);
                    tobeUpdatedList.add(r);
                }
            }
            if (!tobeUpdatedList.isEmpty()) {
                BackupDatabase.getInstance().updateRecords(tobeUpdatedList);
            }
        }

        long checkUploadRecordsCostTime = SystemClock.uptimeMillis() - checkUploadRecordsCost;

        CloudDriveStats.PerformanceStats.statCheckUploadRecords(backupType, wrongIds.size(), tobeUpdatedList.size(), checkUploadRecordsCostTime);
        ULog.i("CLOUD_DRIVE_BACKUP_DirCleaner",
                "checkUploadRecords: "
                        + "[backupType=" + backupType + "]"
                        + ",delete count=" + wrongIds.size()
                        + ",update count=" + tobeUpdatedList.size()
                        + ",costTime=" + checkUploadRecordsCostTime
        );
    }


    /**
     * Returns the number of database file paths found under the removed directories, or 0 when the
     * account check fails. The count is added before deletion, so it includes paths whose deletion
     * then failed.
     */
    public long removeStaleDirs(CloudConfig config) {
        //校验置灰 config是否合法
        if (!BackupHelper.isAccountValid(config)) {
            return 0;
        }

        String backupType = this.backupType;
        //config的目录
        List<String> pathsByType = judger.getJudgePaths(config);

        // Each judged directory key that is absent from this list is treated as stale.
        List<String> allFiles = BackupDirJudger.collectFilePaths(pathsByType);
        HashSet<String> removeDirs = new HashSet<>();

        //removedDirs = judgeDirs - (allFiles,dirs)
        BackupDirJudger.JudgeState store = this.recordStore;

        for (String dir : store.judgedMap.keySet()) {
            if (!allFiles.contains(dir)) {
                removeDirs.add(dir);
            }
        }


        //file is not exist ，then remove map
        for (String pi : allFiles) {
            // Collected paths that no longer exist on disk are removed as well.
            if (!FileUtils2.fileExists(pi)) {
                removeDirs.add(pi);
            }
        }

        long removedUploadRecords = 0;
        if (!removeDirs.isEmpty()) {
            for (String dirPath : removeDirs) {
                //remove dirPath in judgedMap
                store.judgedMap.remove(dirPath);

                //find removedFilePath and delete upload/db
                String userId = this.userId;
                BackupDatabase backupDatabase = BackupDatabase.getInstance();
                Collection<String> dirFilePaths = backupDatabase.getDirFilePaths(userId, backupType, dirPath);
                removedUploadRecords += dirFilePaths.size();

                try {
                    //删除上传中/成功记录
                    if (!dirFilePaths.isEmpty()) {
                        // clearDirRecords runs only after deleteFiles succeeds; with no file paths
                        // for the directory, neither call is made.
                        uploadManager.deleteFiles(dirFilePaths);
                        BackupDatabase.getInstance().clearDirRecords(userId, backupType, dirPath);
                    }
                } catch (Exception e) {
                    ULog.i("CLOUD_DRIVE_BACKUP_DirCleaner", "[handleNeedRemoveDirs][" + backupType + "] removeDirs error" + e.getMessage());
                }
            }

            ULog.i("CLOUD_DRIVE_BACKUP_DirCleaner", "[handleNeedRemoveDirs][" + backupType + "] removeDirs:" + removeDirs + ", removeUploadRecords:" + removedUploadRecords);
        }
        ULog.i("CLOUD_DRIVE_BACKUP_DirCleaner", "[handleNeedRemoveRecords] removeFileCount:" + removedUploadRecords);

        return removedUploadRecords;
    }
}
