/*
 * Finds a readable local copy of one cloud file and reports its path with a label naming where it
 * was found, resuming the coroutine waiting in getLocalPathInfoWithFid. A specific resolution is
 * searched only among download records, the current account's first and then those from the
 * account-less query. For the original file it tries, in order, download records, upload records,
 * QuarkDownloader tasks, the video cache database, the backup store and finally the account-less
 * download records. Each step runs only while no path has been found, and when nothing matches
 * both path and source stay empty.
 */
package com.alrivik.base.kmp

import android.text.TextUtils
import app.clouddrive.BackupRecordStore
import com.bririlin.kmp.kmp_clouddrive.filemanager.LocalPathInfo
import com.uc.quark.QuarkDownloader
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager
import kotlinx.coroutines.CancellableContinuation

internal class LocalPathInfoRunnable(
    private val resolution: String?,
    private val fid: String,
    private val provider: FileProviderServiceImpl,
    private val continuation: CancellableContinuation<LocalPathInfo>
) : Runnable {
    override fun run() {
        val accountId = CloudDriveHelper.getUserId()
        // An empty path tells every later step, and the caller, that nothing has been found yet.
        // Source is always set together with path.
        var path = ""
        var source = ""
        // Null, empty and raw all mean the original file. Any other value is a resolution name
        // that must equal a record's resolution exactly.
        if (!resolution.isNullOrEmpty() && resolution != "raw") {
            // A specific resolution can only be found among downloaded records
            val currentUserRecords = CloudDownloadServiceManager.getInstance().getServiceBlocking()
                .querySessionRecordsByList(
                    accountId,
                    listOf(fid),
                    "",
                    -1
                )
            currentUserRecords?.let { records ->
                path = ""
                for (record in records) {
                    val file = provider.resolveRecordFile(record) ?: continue
                    val itemResolution = record.getResolution()
                    // The first readable file whose record resolution equals the requested one
                    // wins; for example, a 720p request skips a readable 1080p record.
                    if (file.exists() && file.isFile && file.canRead() && TextUtils.equals(itemResolution, resolution)) {
                        path = file.absolutePath
                        source = "download"
                        break
                    }
                }
            }

            // The account-less records are consulted only if the current account gave no match.
            if (TextUtils.isEmpty(path)) {
                val shareUserRecords = CloudDownloadServiceManager.getInstance().getServiceBlocking()
                    .queryRecordsByList(
                        listOf(fid),
                        "",
                        -1
                    )
                shareUserRecords?.let { records ->
                    for (record in records) {
                        val file = provider.resolveRecordFile(record) ?: continue
                        val itemResolution = record.getResolution()
                        if (file.exists() && file.isFile && file.canRead() && TextUtils.equals(itemResolution, resolution)) {
                            path = file.absolutePath
                            source = "download"
                            break
                        }
                    }
                }
            }
        } else {
            // Original file: check every local source in turn until one has a readable file
            val currentUserRecords = CloudDownloadServiceManager.getInstance().getServiceBlocking()
                .querySessionRecordsByList(
                    accountId,
                    listOf(fid),
                    "",
                    -1
                )
            currentUserRecords?.let { records ->
                for (record in records) {
                    val file = provider.resolveRecordFile(record) ?: continue
                    val itemResolution = record.getResolution()
                    if (file.exists() && file.isFile && file.canRead()) {
                        // Here resolution is null, empty or raw, so the first test is false and
                        // the check reduces to whether the record has a named resolution. Such a
                        // record would then have to equal the requested value, which none of those
                        // values can, so only records with an empty or raw resolution are taken.
                        if (
                            !TextUtils.isEmpty(resolution) && !TextUtils.equals("raw", resolution)
                            || !TextUtils.equals(itemResolution, "raw") && !TextUtils.isEmpty(itemResolution)
                        ) {
                            if (!TextUtils.equals(itemResolution, resolution)) {
                                continue
                            }
                            path = file.absolutePath
                        } else {
                            path = file.absolutePath
                        }
                        source = "download"
                        break
                    }
                }
            }

            if (TextUtils.isEmpty(path)) {
                // Upload records are looked up by account and a filter fragment of the form
                // "fid":"<fid>". The first record whose stored path is a readable file is used.
                val pickedUploadRecord = UploadServiceManager.getInstance().getServiceBlocking().queryRecords(
                    accountId,
                    "\"fid\":\"$fid\""
                )
                pickedUploadRecord?.let { records ->
                    for (record in records) {
                        val file = provider.resolveExistingFile(record.getFilePath()) ?: continue
                        if (file.exists() && file.isFile && file.canRead()) {
                            path = file.absolutePath
                            source = "upload"
                            break
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(path)) {
                val uid = AccountManager.getInstance().getUid()
                // Tasks are queried only when both the logged-in uid and the fid are non-empty,
                // and only a task whose status is -3 counts.
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fid)) {
                    val arrayOfLordeRaTask = QuarkDownloader.getInstance().queryTasks(
                        "cloud_uid = ? AND cloud_fid = ?",
                        arrayOf(uid, fid)
                    )
                    for (record in arrayOfLordeRaTask) {
                        if (record != null && record.getStatus() == -3) {
                            val file = provider.resolveExistingFile(record.getPath()) ?: continue
                            if (file.exists() && file.isFile && file.canRead()) {
                                path = file.absolutePath
                                source = "fast_download"
                                break
                            }
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(path)) {
                // Only cache records in the ts_successed state are considered, matched by the
                // logged-in uid and the fid.
                val allRecords = VideoCacheDatabaseManager.getInstance().queryRecords(
                    AccountManager.getInstance().getUid(),
                    fid
                )
                if (allRecords != null) {
                    for (allRecord in allRecords) {
                        if (allRecord != null && "ts_successed" == allRecord.getState()) {
                            val file = provider.resolveExistingFile(allRecord.getFilePath()) ?: continue
                            if (file.exists() && file.isFile && file.canRead()) {
                                path = file.absolutePath
                                source = "video_fast_download"
                                break
                            }
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(path)) {
                // Needs a current backup setting with a backup id, and at most one record is
                // checked. The stored path string is returned as recorded, not the resolved
                // absolute path.
                val currentBackupSetting = BackupRecordStore.getInstance().getCurrentSetting()
                val backupDirPath = currentBackupSetting?.getBackupId()
                if (backupDirPath != null) {
                    val backupRecord = BackupRecordStore.getInstance().findRecordByFid(backupDirPath, fid)
                    if (backupRecord != null && !TextUtils.isEmpty(backupRecord.getFilePath())) {
                        val file = provider.resolveExistingFile(backupRecord.getFilePath())
                        if (file != null && file.exists() && file.isFile && file.canRead()) {
                            path = backupRecord.getFilePath()
                            source = "backup"
                        }
                    }
                }
            }

            // The last resort for the original file, reached only when every other source came up
            // empty.
            if (TextUtils.isEmpty(path)) {
                val shareUserRecords = CloudDownloadServiceManager.getInstance().getServiceBlocking()
                    .queryRecordsByList(
                        listOf(fid),
                        "",
                        -1
                    )
                shareUserRecords?.let { records ->
                    for (record in records) {
                        val file = provider.resolveRecordFile(record) ?: continue
                        val itemResolution = record.getResolution()
                        if (file.exists() && file.isFile && file.canRead()) {
                            // As above, resolution is null, empty or raw in this branch, so a
                            // record is taken only when its own resolution is raw or empty.
                            if (
                                (TextUtils.isEmpty(resolution) || TextUtils.equals("raw", resolution))
                                && (TextUtils.equals(itemResolution, "raw") || TextUtils.isEmpty(itemResolution))
                            ) {
                                path = file.absolutePath
                                source = "download"
                                break
                            } else if (TextUtils.equals(itemResolution, resolution)) {
                                path = file.absolutePath
                                source = "download"
                                break
                            }
                        }
                    }
                }
            }
        }
        // Resumes with empty strings when no source matched. After cancellation the value is
        // dropped and the no-op callback runs.
        continuation.resume(LocalPathInfo(path, source), onCancellation = LocalPathInfoErrorCallback)
    }
}
