/*
 * Checks the local folders of one backup type against the cloud drive's judge endpoint and keeps
 * the local backup records in step with the files and the server's answer. applyEnabled collects
 * the folders under the type's paths. For each folder not yet judged successfully, judgeDir
 * matches scanned files to stored records, deletes records whose files are gone, and passes the
 * records still at status -1 to judgeBatch. judgeBatch posts them in batches and hands each
 * answered batch to syncRecords. JudgeState is shared with the BackupDirCleaner: its status
 * doubles as the interrupt flag checked throughout, and judgedMap keeps per-folder outcomes
 * between runs until start or reset touches it.
 */
package app.clouddrive.backupjudge

import android.os.Environment
import android.os.SystemClock
import android.text.TextUtils
import cloud.alvania.backup.BackupDetector
import backup.BackupManager
import cloud.alvania.backup.BackupTask
import cloud.alvania.backup.UploadSession
import backup.BackupDatabase
import backup.model.BackupFileRecord
import backup.model.CloudConfig
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.backup.CDBackupDataSource
import com.alrivik.files.scan.MediaFileScanner
import com.alrivik.files.util.FileThreadManager
import feature.control.ItemFilter
import feature.control.StateController
import filesync.FileSyncTask
import judgefilter.DefaultJudgeFilter
import judgestats.DirJudgeStats
import org.json.JSONArray
import org.json.JSONObject
import net.alletec.HttpReporter
import app.live.scan.FileUtils
import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID

/**
 * accountId keys the database and upload records, userId is sent as backup_type and selects the
 * type's paths, and uploader owns the upload tasks; subclasses narrow folders and files through
 * getJudgePaths and isJudgedFile.
 */
open class BackupDirJudger(
    private val accountId: String,
    private val userId: String,
    private val uploader: UploadSession
) : StateController, BackupDetector.DetectorCallback {

    /**
     * Only one callback is kept, so a later addCallback replaces it; syncRecords casts it to
     * BackupTask whenever a batch yields records at status 0.
     */
    private var listener: StateController.StateCallback? = null
    /**
     * The same instance is given to localCollector; setting status to CODE_INTERRUPT through
     * setLevel makes the next checkInterrupted call throw and stop the run.
     */
    private val state = JudgeState()
    /**
     * Maximum files per judge request, read from remote config with a default of 100; a
     * non-numeric value makes toInt throw while this object is constructed.
     */
    private val judgeCount: Int = CMSService.getInstance().getParamConfig("cloud_backup_judge_count", "100").toInt()

    /**
     * applyEnabled narrows this detector's filters to the collected folders and removes it from
     * MediaFileScanner after a full judge; start and reset release it.
     */
    private val fileScanner = BackupDetector(userId).apply {
        setListener(this@BackupDirJudger)
    }
    /**
     * applyEnabled calls checkRecords before collecting folders and removeStaleDirs before judging
     * them, while stop calls only removeStaleDirs.
     */
    private val localCollector = BackupDirCleaner(accountId, userId, state, uploader, this)
    /**
     * Declared as ItemFilter but cast to DefaultJudgeFilter in judgeDir so filterItems can receive
     * the config.
     */
    private val judgeFilter: ItemFilter = DefaultJudgeFilter()

    /**
     * Posts files in batches of at most judgeCount and writes the server's backup_status, record
     * id and parent fid back into the matching records. With 250 files and judgeCount 100,
     * requests go out after the 100th, 200th and 250th file. An empty map sends nothing and
     * returns true. The method returns false if any batch failed after its retries, and an
     * interrupt throws instead of returning.
     */
    private fun judgeBatch(
        bid: String,
        uid: String,
        dir: String,
        files: Map<String, BackupFileRecord>,
    ): Boolean {
        // These shared fields become the JSON body of every batch; only the files array changes
        // per request.
        val reqMap = HashMap<String, String>()

        reqMap["backup_id"] = bid
        reqMap["backup_type"] = uid
        // remove sdcard path
        reqMap["dir_path"] = dir.replace(Environment.getExternalStorageDirectory().canonicalPath, "")

        // Comparing processFile with this total flushes the short final batch, e.g. the last 50 of
        // 250.
        val allFiles = files.size
        var processFile = 0

        // reqFiles and reqRecords hold only the current batch and are replaced after each request.
        var reqFiles = JSONArray()
        var reqRecords = ArrayList<BackupFileRecord>()

        // map of dir_path/encoded_name->dir_path/name
        val unsafePathToPath = HashMap<String, String>()
        // Storage-relative folder path, stored on every matched record as backup_dir_path.
        val relativeDir = reqMap["dir_path"]
        var batchFiles = 0

        var success = true
        for (item in files.values) {

            // The interrupt exception is not caught anywhere in this loop, so it leaves judgeBatch
            // directly.
            checkInterrupted()

            processFile++
            batchFiles++

            val file = JSONObject()

            // encode name if contains unsafe chars
            var name = item.name
            // The encoded path is mapped back to the real path so the response's encoded name can
            // find the record; the key uses the record's parent path, so it matches the lookup
            // only when that parent equals dir.
            if (BackupManager.containsUnsafeChar(name)) {
                // URLEncoder turns spaces into '+' and other unsafe bytes into %XX sequences.
                name = URLEncoder.encode(name, "UTF-8")
                unsafePathToPath[BackupManager.getParentPath(item.path) + File.separator + name] = item.path
            }

            file.put("name", name)
            file.put("updated_at", item.modifyTime)
            file.put("size", item.mediaSize)

            reqFiles.put(file)
            reqRecords.add(item)

            // The batch is sent when it reaches judgeCount or when the last file has been added.
            if (batchFiles >= judgeCount || processFile == allFiles) {
                // retries counts only answered-but-failed attempts; the loop runs while retries <=
                // 2, so at most three requests go out per batch.
                var retries = 0
                var code: Int = -1
                var msg: String? = ""
                var result: JSONObject? = null
                var ex: Exception? = null
                var serverSuc = false
                // Reset on every attempt, so the cost reported in finally covers only the last
                // attempt.
                var startTimeMs: Long = 0
                try {
                    do {
                        // Waits one second before each retry; an interrupted sleep is swallowed
                        // and the retry still happens, but an interrupt status throws out of
                        // judgeBatch with finally still reporting stats.
                        if (retries != 0) {
                            try {
                                Thread.sleep(1000)
                                checkInterrupted()
                            } catch (ignored: InterruptedException) {
                            }
                        }
                        startTimeMs = SystemClock.uptimeMillis()
                        msg = ""
                        code = -1
                        try {
                            // The URL comes from remote config, defaulting to the api host's judge
                            // path, and is then signed.
                            val url = CloudDriveHelper.signUrl(
                                CMSService.getInstance().getParamConfig(
                                    "cloud_alvania_backup_judge",
                                    CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/backup/judge?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                                )
                            )
                            val body = JSONObject(reqMap as Map<*, *>)
                            body.put("files", reqFiles)
                            ULog.i(TAG, "[batchJudge][$userId] request url: $body")
                            val builder = Http.post(url, body.toString().toByteArray())
                            builder.contentType("application/json")
                            // Auth headers are computed from the current wall-clock time in
                            // milliseconds as a string.
                            CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
                            val request = builder.build()
                            val response = request.execute()
                            HttpReporter.reportResponse("backup/judge", request, response)
                            val data = CloudDriveHelper.readResponseBody(response)
                            ULog.i(TAG, "[batchJudge][$userId] response: $data")
                            val httpCode = response.statusCode()
                            // An empty body only sets msg; parsing is still attempted, fails, and
                            // leaves resultJson null.
                            if (TextUtils.isEmpty(data)) {
                                msg = "data is empty_${response.error()}"
                            }
                            var resultJson: JSONObject? = null
                            try {
                                resultJson = JSONObject(data)
                            } catch (ignored: Exception) {
                            }
                            // An unparsable body or one missing code yields -1, which is never
                            // treated as success.
                            val serverCode = resultJson?.optInt("code", -1) ?: -1
                            // Success needs both HTTP 200 and server code 0; break leaves the loop
                            // with result set.
                            if (httpCode == 200 && serverCode == 0) {
                                serverSuc = true
                                result = resultJson
                                break
                            }
                            // server code and message if the response has them, else http code and raw data
                            if (resultJson != null && resultJson.has("code")) {
                                // Prefer the server's own code and message when the body carries a
                                // code.
                                code = serverCode
                                msg = resultJson.optString("message")
                            } else {
                                // Without a server code, the HTTP status and raw body describe the
                                // failure.
                                code = httpCode
                                msg = "${data}_${response.error()}"
                            }
                            retries++
                        } catch (e: Exception) {
                            // A thrown exception while requesting is not retried: it is kept in ex
                            // and ends the loop at once.
                            ex = e
                            break
                        }
                    } while (retries <= 2)
                    // After three answered failures, the last code and message become the batch's
                    // error, e.g. three replies with code 5 give ErrorCodeException(5, message).
                    if (ex == null && !serverSuc) {
                        ex = ErrorCodeException(code, msg)
                    }
                    if (ex == null) {
                        try {
                            // ex is null here only when serverSuc is true, and result is assigned
                            // only in that same branch.
                            val resultData = result!!.getJSONObject("data")
                            // One pfid from the response applies to every file of the batch.
                            val pfid = resultData.optString("pfid")

                            val fileArray = resultData.getJSONArray("files")
                            for (i in 0 until fileArray.length()) {
                                checkInterrupted()

                                val fileItem = fileArray.getJSONObject(i)
                                // Rebuilds the path key of the files map from dir and the returned
                                // name; an empty dir leaves the bare name.
                                var key = fileItem.getString("name")
                                if (!TextUtils.isEmpty(dir)) {
                                    key = "$dir${File.separator}$key"
                                }
                                // Encoded names are translated back to the real path registered
                                // when the request was built.
                                if (unsafePathToPath.containsKey(key)) {
                                    key = unsafePathToPath[key]!!
                                }
                                // Returned names with no matching record are ignored.
                                val item = files[key]
                                if (item != null) {
                                    item.putExtra("pdir_fid", pfid)
                                    // getInt throws if backup_status is missing; the catch below
                                    // records it and syncRecords is skipped for this batch.
                                    item.status = fileItem.getInt("backup_status")
                                    item.backupId = fileItem.optString("backup_record_id")
                                    if (!TextUtils.isEmpty(relativeDir)) {
                                        item.putExtra("backup_dir_path", relativeDir)
                                    }
                                }
                            }
                            // The whole batch is passed, including records the response did not
                            // mention.
                            syncRecords(reqRecords)
                        } catch (e: Exception) {
                            ex = e
                        }
                    }
                    if (ex != null) {
                        ULog.i(TAG, "[batchJudge][$userId] error: $ex")
                        if (ex is ErrorCodeException) {
                            code = ex.statusCode
                            // checkInterrupted inside the response loop is caught by the inner
                            // catch, so the interrupt is rethrown here to stop the whole run.
                            if (code == CODE_INTERRUPT) {
                                throw ex
                            }
                        }
                        msg = ex.message
                        // A batch counts as failed only when the server never returned success;
                        // errors while applying a successful response are logged and reported but
                        // leave success unchanged.
                        if (!serverSuc) {
                            success = false
                        }
                    }
                } finally {
                    // Runs for success, failure and interrupt alike, reporting the last attempt's
                    // code, message, duration, batch size and retry count.
                    val costTime = SystemClock.uptimeMillis() - startTimeMs
                    CloudDriveStats.PerformanceStats.statBatchJudge(
                        accountId,
                        userId,
                        if (serverSuc) 1 else 0,
                        code,
                        msg,
                        costTime,
                        reqFiles.length(),
                        retries
                    )
                }
                // Clears the per-batch buffers so the next batch starts empty.
                batchFiles = 0
                reqFiles = JSONArray()
                reqRecords = ArrayList()
                unsafePathToPath.clear()
            }
        }
        return success
    }

    /**
     * Called inside every long loop; the thrown code lets callers tell an interrupt from other
     * failures.
     */
    private fun checkInterrupted() {
        if (state.status == CODE_INTERRUPT) {
            throw ErrorCodeException(CODE_INTERRUPT, "$userId backup interrupted")
        }
    }

    /**
     * Reconciles one folder: scans its files, matches them to stored records by path, deletes
     * records whose files are gone, and judges the records left at status -1, storing the outcome
     * in state.judgedMap. Exceptions are logged and rethrown, which ends applyEnabled's folder
     * loop, so later folders wait for the next run.
     */
    private fun judgeDir(config: CloudConfig, dir: String, filesStatistics: HashMap<String, DirJudgeStats>) {
        try {
            val stats = DirJudgeStats()
            // Registered before any work; its fields are filled after filtering and judging.
            filesStatistics[dir] = stats
            val startTime = SystemClock.uptimeMillis()
            checkInterrupted()
            // The trailing slash is used both as the scan directory and as each new record's
            // dirPath.
            val usrDir = BackupManager.ensureTrailingSlash(dir)
            val subDirList = ArrayList<String>()
            // subDirList starts empty and is passed to both the scan and the database query.
            val localFileList = CDBackupDataSource.scanLocalFiles(userId, usrDir, subDirList)
            ULog.i(TAG, "[judgeBackupDir][$userId][$dir] subDirs=$subDirList, localFiles=${localFileList.size}")
            // Matched entries are removed from this map as local files are processed, so whatever
            // remains afterwards has no local file.
            val fileMap = CDBackupDataSource.queryDbRecords(accountId, userId, usrDir, subDirList) as HashMap<String, BackupFileRecord?>
            // Same map, not a copy.
            val dbFileList = fileMap
            ULog.i(TAG, "[judgeBackupDir][$userId][$dir] subDirs=$subDirList, dbFiles=${dbFileList.size}")
            val localFileMap = HashMap<String, BackupFileRecord>()
            for (localItem in localFileList) {
                checkInterrupted()
                val path = localItem.absolutePath
                // Entries that are not regular files are skipped and never get records.
                if (!localItem.isFile) {
                    ULog.i(TAG, "[judgeBackupDir][$userId][$dir] $path is invalid")
                    continue
                }
                // Subclasses can skip files here; skipped files keep their stored records in the
                // map and are deleted below.
                if (!isJudgedFile(localItem)) {
                    continue
                }
                var size = localItem.length()
                // Empty files are skipped, so an existing record for one is also deleted below.
                if (size <= 0) {
                    ULog.i(TAG, "[judgeBackupDir][$userId][$dir] $path length=$size is invalid")
                    continue
                }
                val isPrivacy = FileUtils.isPrivacyFile(path, false)
                if (isPrivacy) {
                    // Privacy files report their size through getPrivacyFileLength instead of
                    // File.length.
                    size = FileUtils.getPrivacyFileLength(path)
                }
                val mtime = localItem.lastModified()
                // remove both returns the stored record and takes it out of the deletion
                // candidates.
                val existItem = dbFileList.remove(path)
                if (existItem != null) {
                    // A change in mtime or size makes the file judged again: status goes back to
                    // -1, its upload task is deleted and the stored path updated.
                    if (existItem.modifyTime != mtime || existItem.mediaSize != size) {
                        existItem.modifyTime = mtime
                        existItem.mediaSize = size
                        if (isPrivacy) {
                            // flags is only set for privacy files; other records keep their flags.
                            existItem.flags = 3
                        }
                        existItem.filePath = path
                        existItem.status = -1
                        uploader.deleteUploadTask(accountId, existItem.taskId, existItem.uploadId)
                        BackupDatabase.getInstance().updateRecordPath(accountId, existItem.taskId, existItem.path)
                        existItem.accountId = accountId
                        existItem.type = userId
                        existItem.sortTime = -1L
                    }
                    // An unchanged record keeps its current status, so it is judged again only if
                    // that status is -1.
                    localFileMap[path] = existItem
                } else {
                    // New files start at status -1 with a fresh random taskId so they are judged
                    // in this run.
                    val newItem = BackupFileRecord().apply {
                        this.accountId = this@BackupDirJudger.accountId
                        this.type = this@BackupDirJudger.userId
                        this.status = -1
                        this.dirPath = usrDir
                        this.taskId = UUID.randomUUID().toString()
                        this.fileName = localItem.name
                        this.filePath = path
                        this.mediaSize = size
                        if (isPrivacy) {
                            this.flags = 3
                        }
                        this.modifyTime = mtime
                        this.fileType = localItem.fileType
                        if (!TextUtils.isEmpty(localItem.shotTime)) {
                            this.putExtra("shot_time", localItem.shotTime)
                            // shot_time must be numeric; toLong throws otherwise and aborts this
                            // folder.
                            this.sortTime = localItem.shotTime.toLong()
                        }
                    }
                    localFileMap[path] = newItem
                }
            }

            // records left in the db map no longer exist locally
            val needDelete = HashMap<String, MutableList<BackupFileRecord>>()
            // Records are grouped by taskId so each task gets one database delete and one
            // upload-file delete.
            val uploadIdInfo = HashMap<String, MutableList<String>>()
            for (item in dbFileList.values) {
                // Null values are skipped.
                if (item != null) {
                    val taskId = item.taskId
                    var recordList = needDelete[taskId]
                    if (recordList == null) {
                        recordList = ArrayList()
                        needDelete[taskId] = recordList
                    }
                    recordList.add(item)
                    var uploadIdList = uploadIdInfo[taskId]
                    if (uploadIdList == null) {
                        uploadIdList = ArrayList()
                        uploadIdInfo[taskId] = uploadIdList
                    }
                    uploadIdList.add(item.uploadId)
                }
            }
            if (needDelete.isNotEmpty()) {
                ULog.i(TAG, "[judgeBackupDir][$userId][$dir] deleteRecords=${needDelete.size}")
                for ((taskId, records) in needDelete) {
                    BackupDatabase.getInstance().deleteRecords(accountId, taskId, records)
                    uploader.deleteUploadFiles(accountId, taskId, uploadIdInfo[taskId])
                }
            }
            // Records at status 2 are moved to status 0 and saved in one call.
            val records = ArrayList<BackupFileRecord>()
            for (item in localFileMap.values) {
                if (item.status == 2) {
                    item.status = 0
                    records.add(item)
                }
            }
            if (records.isNotEmpty()) {
                BackupDatabase.getInstance().saveRecords(records)
            }
            // Can change status 0 records to -1 or 1 before the unjudged set is built, so records
            // without an upload task are judged again.
            reportNotBackupData(localFileMap)
            val notJudgedRecordMap = HashMap<String, BackupFileRecord>()
            for ((key, value) in localFileMap) {
                checkInterrupted()
                if (value.status == -1) {
                    notJudgedRecordMap[key] = value
                }
            }
            stats.apply {
                fileCount = localFileList.size
                // This is the stats field, not the batch size judgeCount.
                judgeCount = notJudgedRecordMap.size
                filterTime = SystemClock.uptimeMillis() - startTime
            }
            val startTime2 = SystemClock.uptimeMillis()
            ULog.i(TAG, "[judgeBackupDir][$userId][$dir] notJudgedRecordSize:${notJudgedRecordMap.size}")
            // An empty set skips the request and counts as success.
            val isSuc = notJudgedRecordMap.isEmpty() || run {
                // Only the records filterItems keeps for the config are sent.
                judgeBatch(
                    accountId,
                    userId,
                    dir,
                    (judgeFilter as DefaultJudgeFilter).filterItems(notJudgedRecordMap, config)
                ).apply {
                    // judgeTime is set only when a request was actually made.
                    stats.judgeTime = SystemClock.uptimeMillis() - startTime2
                }
            }
            // A true value keeps this folder out of later runs until start marks it false again.
            state.judgedMap[dir] = isSuc
        } catch (e: Exception) {
            ULog.e(TAG, "[judgeBackupDir][$userId][$dir] error:${e.localizedMessage}")
            // Rethrown so applyEnabled's catch sets the status.
            throw e
        }
    }

    companion object {

        private const val TAG = "CLOUD_DRIVE_BACKUP_DirJudge"
        /**
         * Both the status written by setLevel and the code of the thrown exception, so one value
         * means interrupted in both places.
         */
        private const val CODE_INTERRUPT = 99999

        private const val STATUS_INIT = 0
        private const val STATUS_JUDGING = 1
        private const val STATUS_JUDGED = 2
        private const val STATUS_ERROR = -1

        /**
         * Walks each existing root breadth-first, returning the root followed by every entry the
         * filter accepts, level by level; missing roots are skipped. Example: ["/a"] with /a/b and
         * /a/b/c gives ["/a", "/a/b", "/a/b/c"]. Overlapping roots produce repeated paths.
         */
        @JvmStatic
        fun collectFilePaths(dirs: List<String>): List<String> {
            val paths = LinkedList<String>()
            val queue = LinkedList<File>()
            for (sub in dirs) {
                val file = File(sub)
                if (!file.exists()) {
                    continue
                }
                paths.add(sub)
                queue.add(file)
                while (!queue.isEmpty()) {
                    // A null poll is skipped.
                    val f = queue.poll() ?: continue
                    // listFiles returns null on an I/O error, and that entry then adds nothing.
                    f.listFiles(VisibleDirFilter())?.also { files ->
                        for (temp in files) {
                            val path = temp.absolutePath
                            if (!TextUtils.isEmpty(path)) {
                                queue.add(temp)
                                paths.add(path)
                            }
                        }
                    }
                }
            }
            return paths
        }
    }

    /**
     * Removes records with a null recordKey from the given list itself, then acts by status: 1 and
     * -1 delete their upload files, 1 also queues its path for a file sync task, and 0 becomes a
     * new upload record through the listener. All remaining records are then saved.
     */
    private fun syncRecords(list: MutableCollection<BackupFileRecord>) {

        val it = list.iterator()
        while (it.hasNext()) {
            val item = it.next()
            // drop records without a record key
            if (item != null && item.recordKey == null) {
                it.remove()
            }
        }

        val uploadIds = ArrayList<String>()

        val newList = ArrayList<BackupFileRecord>()
        val paths = ArrayList<String>()
        for (record in list) {
            // Records with other statuses are only saved.
            if (record.status == 1 || record.status == -1
            ) {
                uploadIds.add(record.uploadId)
                if (record.status == 1) {
                    paths.add(record.path)
                }
            } else if (record.status == 0) {
                newList.add(record)
            }
        }

        if (paths.isNotEmpty()) {
            // Sync work is posted to FileThreadManager with the numeric argument 3.
            FileThreadManager.postTask(3, FileSyncTask(paths, null))
        }

        uploader.deleteFiles(uploadIds)
        // A copy of the filtered list is saved.
        BackupDatabase.getInstance().saveRecords(ArrayList(list))

        if (newList.isNotEmpty()) {
            (listener as BackupTask).onCreateUploadRecords(newList)
        }
    }

    /**
     * Checks the upload state of records at status 0, but only when there are between 1 and 10. A
     * record with no upload task goes back to -1 so it is judged again. An uploaded task moves it
     * to 1 and stores its backup_record_id. Other states leave it unchanged, and an exception only
     * skips that record.
     */
    private fun reportNotBackupData(localFileMap: MutableMap<String, BackupFileRecord>) {

        // check the upload state of records not yet backed up
        val unBackupRecord = ArrayList<BackupFileRecord>()
        for (record in localFileMap.values) {
            if (record.status == 0) {
                unBackupRecord.add(record)
            }
        }

        if (unBackupRecord.isEmpty()) {
            return
        }

        // More than 10 pending records skips the check entirely.
        if (unBackupRecord.size > 10) {
            return
        }

        val startTime = SystemClock.uptimeMillis()
        var noUploadCnt = 0
        var alreadyFinishCnt = 0

        for (item in unBackupRecord) {

            try {
                val uploadTask = uploader.getUploadTask(accountId, item.taskId, item.uploadId)

                // no upload record found
                if (uploadTask == null) {
                    item.status = -1
                    noUploadCnt++
                    continue
                }

                if (uploadTask.state === FileUploadRecord.State.Uploaded) {
                    item.status = 1
                    val id = uploadTask.getMetaInfoItem("backup_record_id")
                    BackupDatabase.getInstance().updateStatus(accountId, item.taskId, id, 1)
                    alreadyFinishCnt++
                    continue
                }
            } catch (ignore: Exception) {
            }
        }
        // Reported only when at least one record changed.
        if (noUploadCnt > 0 || alreadyFinishCnt > 0) {
            val costTime = SystemClock.uptimeMillis() - startTime
            CloudDriveStats.PerformanceStats.statCheckNotBackup(userId, noUploadCnt, alreadyFinishCnt, costTime)
            ULog.i(
                TAG,
                "[checkNotBackupRecords][$userId] noUploadCnt=$noUploadCnt,alreadyFinishCnt=$alreadyFinishCnt,costTime=$costTime"
            )
        }
    }

    /** The folders judged for the type: the local paths its setting lists. */
    protected open fun getJudgePaths(config: CloudConfig): List<String> {
        // Default folders are the paths the config lists for userId.
        return config.getPathsByType(userId)
    }

    /** Whether a file of a judged folder belongs to the type; every file does for a folder backup. */
    protected open fun isJudgedFile(file: File): Boolean {
        // Every file counts by default.
        return true
    }

    override fun onFlush() {
    }


    override fun getStatus(): Int {
        return state.status
    }

    /**
     * True only after a completed judge where every folder recorded succeeded; an empty judgedMap
     * also returns true.
     */
    override fun isActive(): Boolean {
        return if (state.status == STATUS_JUDGED) {
            state.judgedMap.values.all { it }
        } else false
    }

    /**
     * Also used to set CODE_INTERRUPT, which checkInterrupted watches.
     */
    override fun setLevel(level: Int) {
        ULog.i(TAG, "[$userId] setJudgeStatus : $level")
        state.status = level
    }


    /**
     * Runs a full judge, first resetting state when start is true. Any Throwable is caught: the
     * status becomes STATUS_ERROR unless it is already CODE_INTERRUPT. The method returns true in
     * every case.
     */
    override fun applyEnabled(start: Boolean): Boolean {

        ULog.i(TAG, "[startJudge][$accountId][$userId] forceJudge=$start")
        try {
            val config: CloudConfig = BackupDatabase.getInstance().getCloudConfig()
            if (start) {
                start()
            }

            val startTime = SystemClock.uptimeMillis()

            setLevel(STATUS_JUDGING)
            // Runs before the folders are collected, with the same config.
            localCollector.checkRecords(config)

            // dir -> judge statistics
            val filesStatistics = HashMap<String, DirJudgeStats>()

            val localPaths = getJudgePaths(config)
            val dirs = collectFilePaths(localPaths)
            val notJudgedDir = ArrayList<String>()
            // Folders new to judgedMap are added as false and judged; earlier failures are
            // retried; earlier successes are skipped. Entries for folders no longer found stay in
            // the map.
            for (dir in dirs) {
                val lastStatus = state.judgedMap[dir]
                if (lastStatus == null) {
                    state.judgedMap[dir] = false
                    notJudgedDir.add(dir)
                } else if (!lastStatus) {
                    notJudgedDir.add(dir)
                }
            }

            val checkDirsTime = SystemClock.uptimeMillis() - startTime

            // update file filter
            fileScanner.setFilters(dirs)

            val startTime2 = SystemClock.uptimeMillis()
            // The returned value only decides whether stats are reported; the logged duration is
            // measured here instead.
            val removeDirsTime = localCollector.removeStaleDirs(config)
            val removeDblTime = SystemClock.uptimeMillis() - startTime2

            ULog.i(TAG, "[fullJudge][$userId] notJudgedDirs=$notJudgedDir")
            for (dir in notJudgedDir) {
                judgeDir(config, dir, filesStatistics)
            }
            // Reached only when every listed folder was judged without throwing.
            setLevel(STATUS_JUDGED)

            MediaFileScanner.getInstance().removeDetector(fileScanner)
            val totalTime = SystemClock.uptimeMillis() - startTime
            val sb = StringBuilder()
            sb.apply {
                append("totalTime:").append(totalTime).append("\n")
                append("checkDirsTime:").append(checkDirsTime).append("\n")
                append("removeDirsTime:").append(removeDblTime).append("\n")
            }
            var fileCount = 0L
            var judgeFilesSize = 0L
            var totalFilterTime = 0L
            var totalJudgeTime = 0L
            for ((dirPath, stats) in filesStatistics) {
                judgeFilesSize += stats.judgeCount
                fileCount += stats.fileCount
                totalFilterTime += stats.filterTime
                totalJudgeTime += stats.judgeTime
                sb.append("dir:").append(dirPath).append("\n")
                sb.append("------, fileCount:").append(stats.fileCount).append("\n")
                sb.append("------, judgeCount:").append(stats.judgeCount).append("\n")
                sb.append("------, filterTime:").append(stats.filterTime).append("\n")
                sb.append("------, judgeTime:").append(stats.judgeTime).append("\n")
            }
            ULog.i(TAG, "[fullJudge][$accountId][$userId] judge success, timeInfo=$sb")

            // Full-judge stats are sent only when stale folders were removed or some folder was
            // judged.
            if (removeDirsTime > 0 || notJudgedDir.isNotEmpty()) {
                CloudDriveStats.PerformanceStats.statFullJudge(
                    userId, totalTime, dirs.size.toLong(),
                    fileCount, judgeFilesSize, removeDirsTime, totalJudgeTime, totalFilterTime
                )
            }
        } catch (t: Throwable) {
            // An interrupt keeps its own status so callers can tell it from an error.
            if (state.status != CODE_INTERRUPT) {
                setLevel(STATUS_ERROR)
            }
            ULog.i(TAG, "[fullJudge][$accountId][$userId] judge fail", t)
        }
        return true
    }


    /**
     * Sets status to STATUS_INIT and marks every known folder unjudged while keeping its key, so
     * the next applyEnabled judges them all.
     */
    override fun start() {
        state.status = STATUS_INIT
        state.judgedMap.apply {
            // Assigning to existing keys does not change the HashMap's structure, so this loop
            // does not throw ConcurrentModificationException.
            for ((t, _) in this) {
                this[t] = false
            }
        }
        state.recordsMap.clear()
        fileScanner.release()
    }

    override fun addCallback(callback: StateController.StateCallback) {
        listener = callback
    }

    override fun stop() {
        // Only removes stale folders; status and judgedMap are left as they are.
        localCollector.removeStaleDirs(BackupDatabase.getInstance().getCloudConfig())
    }

    override fun reset() {
        try {
            fileScanner.release()
            // Dropping all entries makes the next run treat every folder as new; any exception
            // here is ignored.
            state.judgedMap.clear()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Per-judger state shared with the BackupDirCleaner.
     */
    class JudgeState {

        /**
         * Volatile so an interrupt set through setLevel on another thread is seen by the running
         * loops.
         */
        @Volatile
        var status = 0
        @JvmField
        var judgedMap: HashMap<String, Boolean> = HashMap()

        /**
         * Cleared by start; nothing else shown here reads it.
         */
        var recordsMap = HashMap<String, List<String>>()
    }
}
