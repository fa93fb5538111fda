/*
 * Marks local backup records whose cloud copies were deleted by sending batches of local paths to
 * the cloud drive and storing the verdict in bit 0 of each record's flags. start() sets the status
 * to running, creates one background HandlerThread if none exists and posts a task to it.
 * runJudge() checks the account and feature flag, asks hasCloudUpdate() whether any relevant cloud
 * task is newer than the stored per-user timestamp, then pages through the database and hands
 * filtered records to judgeBackupPaths() in batches. The status, the worker thread and two
 * deletion counters live on this singleton, and setStatus() pushes each status change to Flutter.
 */
package cloud.pelvano

import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.thirdpartyapp.ThirdpartyAppFileScanner
import com.alrivik.feature.flutter.FlutterViewManager
import backup.model.BackupFileRecord
import backup.model.BackupItemInfo
import backup.model.CloudConfig
import app.clouddrive.data.PrefsUtils
import backup.BackupDatabase
import cloud.alvania.backup.BackupDbStore
import cloud.alvania.backup.BackupHelper
import url.UrlUtils
import java.io.File
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONObject

object BackupCloudPelvaNo {
    /**
     * Read without a lock by start(), startIfNeeded() and the status getter, and written from the
     * worker thread, so it is volatile.
     */
    @Volatile
    private var taskStatus = 0
    /**
     * Created together with handler in start() under the object lock and cleared together in
     * stopThread(); a null handler means no worker exists.
     */
    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    /**
     * Counts records that the cloud reported with backup_status 2 in the current run; zeroed in
     * runJudge() and incremented per batch in judgeBackupPaths().
     */
    private var totalDeletedCount = 0L
    /**
     * Counts judged records whose stored flags were exactly 1 before this run changed them.
     */
    private var localDeletedCount = 0L

    //向网盘查询本地备份记录的删除状态并标识出来
    @JvmStatic
    fun runJudge() {
        // Uptime is used for the reported cost so wall-clock changes do not skew the duration.
        val start = SystemClock.uptimeMillis()
        val config = BackupDatabase.getInstance().getCloudConfig()
        // Without a valid account or with the judge flag off, the run ends as completed (2), not
        // failed, and the worker thread is torn down.
        if (!BackupHelper.isAccountValid(config) || !config.checkFlag(CloudConfig.FLAG_DELETED_JUDGE)) {
            setStatus(2)
            stopThread()
            return
        }
        val backupId: String = config.getBackupId()
        val taskTimeKey = getTaskTimeKey(config.getUid())
        var total = 0L
        var updated: Long = 0
        // These are object fields because judgeBackupPaths() increments them, so they must be
        // zeroed here or totals from an earlier run would be reported again.
        totalDeletedCount = 0L
        localDeletedCount = 0L
        var errCode = -1
        var errMsg = ""
        var exception: Throwable? = null
        var main = true
        var sub = 0
        try {
            // A first run (no stored time) always proceeds; otherwise, if there is no newer cloud
            // task, the database is left untouched and the run counts as completed.
            if (!hasCloudUpdate(config.getUid())) {
                setStatus(2)
                stopThread()
                return
            }
            val localFileInfos = LinkedHashMap<String, BackupFileRecord>()
            // Each query fetches up to 3000 rows from offset sub, and a full page means more may
            // follow. Example: 7000 rows give pages at 0, 3000 and 6000, and the last page of 1000
            // ends the loop. Exactly 3000 rows cost one extra empty query.
            while (main) {
                val list = BackupDatabase.getInstance()
                    .queryFiles(backupId, null, 1, null, sub, 3000)
                main = list.size >= 3000
                val files: MutableList<BackupFileRecord> = ArrayList()
                for (record in list) {
                    if (matchesRule(config, record)) {
                        files.add(record)
                    }
                }
                for (record in files) {
                    // getJudgePath() also stores judge_dir_path in the record's extras, and
                    // judgeBackupPaths() reads that value when it builds the request.
                    val k: String = getJudgePath(record)
                    // Keys are judge paths, so when two records map to the same path only the
                    // later one stays in the batch.
                    localFileInfos[k] = record
                    //每1000条提交一次
                    if (localFileInfos.size >= 1000) {
                        total += localFileInfos.size.toLong()
                        updated += judgeBackupPaths(backupId, localFileInfos).toLong()
                        localFileInfos.clear()
                    }
                }
                // The remainder under 1000 is sent only after the last page; on full pages the
                // leftovers carry over into the next page's batch.
                if (!main) {
                    if (!localFileInfos.isEmpty()) {
                        total += localFileInfos.size.toLong()
                        updated += judgeBackupPaths(backupId, localFileInfos).toLong()
                    }
                } else {
                    sub += 3000
                }
            }
            exception = null
        } catch (e: Exception) {
            exception = e
            exception.toString()
        } catch (e: OutOfMemoryError) {
            exception = e
            exception.toString()
        }
        val success = exception == null
        // The outcome is applied only while the status is still running, so a reset() to 0 during
        // the run is not overwritten.
        if (taskStatus == 1) {
            val status: Int = if (success) {
                2
            } else {
                -1
            }
            setStatus(status)
            // On failure (-1) the thread is kept, and a later start() reuses the existing handler.
            if (status == 2) {
                stopThread()
            }
        }
        if (success) {
            // Only success stores the time, and the next hasCloudUpdate() compares cloud task
            // times against it.
            PrefsUtils.putLong(taskTimeKey, System.currentTimeMillis())
            errCode = -1
            errMsg = ""
        } else if (exception is ErrorCodeException) {
            errCode = exception.getStatusCode()
            errMsg = exception.message ?: ""
        } else {
            // Any other throwable is reported with code 0, which keeps it distinct from the -1
            // used for success.
            errCode = 0
            errMsg = exception?.message ?: ""
        }
        val cost = SystemClock.uptimeMillis() - start
        BackupDbStore.reportJudgeResult(
            backupId,
            success,
            cost,
            total,
            totalDeletedCount,
            localDeletedCount,
            errCode,
            errMsg
        )
        ULog.i(
            "BackupCloudPelvaNo",
            "judge finish: success=$success, total=$total, localDeletedCnt=$localDeletedCount, totalDeleted=$totalDeletedCount, updated=$updated, cost: $cost, errCode=$errCode, errMsg=$errMsg"
        )
    }

    //网盘最新任务的更新时间是否晚于上次统计的时间
    @Throws(Exception::class)
    private fun hasCloudUpdate(cloudPath: String): Boolean {
        // A value of 0 or less means no success has been stored or the time was cleared by
        // clearTaskTime()/clearCurrentTaskTime(), so a judge is forced without a network call.
        val oldUpdatedAt = PrefsUtils.getLong(getTaskTimeKey(cloudPath), 0L)
        if (oldUpdatedAt <= 0) {
            return true
        }
        val url =
            CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/task/latest?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
        var urlStr = url
        urlStr = UrlUtils.addParam(urlStr, "task_type", "4,14")
        urlStr = UrlUtils.addParam(urlStr, "status", "2,3,4")
        val httpReq = Http.get(urlStr)
        //添加通用参数
        httpReq.contentType("application/json")
        CloudDriveHelper.addAuthHeaders(
            httpReq,
            System.currentTimeMillis().toString()
        )
        val response: HttpResponse = httpReq.execute()
        val resultJson: String? = CloudDriveHelper.readResponseBody(response)
        // An empty body is treated as a transport failure and reported with the HTTP status and
        // error.
        if (TextUtils.isEmpty(resultJson)) {
            throw ErrorCodeException(response.statusCode(), "checkTask:" + response.error())
        } else {
            val jsonObject: JSONObject
            val code: Int
            try {
                // Unparseable JSON maps to the same HTTP-based error, and a missing code field
                // defaults to -1, so it fails below.
                jsonObject = JSONObject(resultJson)
                code = jsonObject.optInt("code", -1)
            } catch (e: Exception) {
                throw ErrorCodeException(response.statusCode(), "checkTask:" + response.error())
            }
            // This throws whenever the body code is nonzero, whatever the HTTP status.
            if (code != 0) {
                throw ErrorCodeException(code, "checkTask:" + jsonObject.optString("message"))
            } else {
                // The newest updated_at among the returned tasks decides the result. For example,
                // a stored 1000 and tasks at 900 and 1200 give max 1200 > 1000, which returns
                // true. A task without updated_at reads as 0.
                val data: JSONObject? = jsonObject.optJSONObject("data")
                var max: Long = 0
                val jsonArray: JSONArray? = data?.optJSONArray("list")
                if (jsonArray != null) {
                    var i = 0
                    val length: Int = jsonArray.length()
                    while (i < length) {
                        val task: JSONObject? = jsonArray.optJSONObject(i)
                        if (task != null) {
                            val time = task.optLong("updated_at")
                            if (time > max) {
                                max = time
                            }
                        }
                        i++
                    }
                    return max > oldUpdatedAt
                }
            }
            // Reached only when data or its list is missing, and that case counts as no update
            // rather than an error.
            return false
        }
    }

    /**
     * Shares the object lock with the creation block in start(), so teardown and creation cannot
     * interleave.
     */
    @Synchronized
    private fun stopThread() {
        val h = handler
        // Pending posts are dropped first, then the looper quits. quit() does not stop a task that
        // is already running, and interrupt() only sets that thread's interrupt flag.
        h?.removeCallbacksAndMessages(null)
        val t = thread
        if (t != null) {
            t.quit()
            try {
                t.interrupt()
            } catch (e: Throwable) {
            }
        }
        thread = null
        handler = null
    }


    /**
     * Keeps a record only if its type has an item config that is enabled, its dir is one of the
     * item's dirs, and its extension is allowed for that dir (a dir with no extension list allows
     * any). Images and videos with size limits on must also fall within min..max. A record whose
     * type has no item config is rejected.
     */
    private fun matchesRule(config: CloudConfig, file: BackupFileRecord): Boolean {
        val ft: String? = file.getType()
        val item: BackupItemInfo? = config.getItemInfo(ft)
        if (item != null) {
            if (!item.isEnabled()) {
                return false
            }
            if (!item.getDirs().contains(file.getDir())) {
                return false
            }
            //文件扩展名
            if (!TextUtils.isEmpty(file.getExtension())) {
                val ext = item.getDirExtensions()[file.getDir()]
                val allowExt = ext?.contains(file.getExtension()) ?: true
                if (!allowExt) {
                    return false
                }
            }
            val isIV = ft == "IMAGE" || ft == "VIDEO"
            //图片和视频按大小范围过滤
            if (isIV && config.isSizeLimitEnabled(ft) && file.getMediaSize() > 0) {
                // A bound of 0 means unbounded on that side. For example, min 10240 rejects a
                // 5000-byte image, while min 0 accepts it.
                if (item.getMinSize() > 0 && file.getMediaSize() < item.getMinSize()) {
                    return false
                }
                if (item.getMaxSize() > 0 && file.getMediaSize() > item.getMaxSize()) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * The returned key must equal the judge_path the server sends back, because judgeBackupPaths()
     * looks records up by it. As a side effect, the method sets judge_dir_path in the record's
     * extras.
     */
    private fun getJudgePath(file: BackupFileRecord): String {
        when (file.getType()) {
            "WEIXIN", "QQ" -> return getAppFilePath(file)
            "IMAGE", "VIDEO", "AUDIO" -> if (file.getDir() == "V_ALBUM_WEIXIN" || file.getDir() == "V_ALBUM_QQ") {
                return getAppFilePath(file)
            } else {
                var partTag = file.getDir()
                // The external storage root is stripped from ordinary media dirs. For example, dir
                // /storage/emulated/0/DCIM with that root gives /DCIM and the key /DCIM/a.jpg.
                val externalRootPath: String = Environment.getExternalStorageDirectory().canonicalPath
                partTag = partTag.replace(externalRootPath, "")
                file.putExtra(
                    "judge_dir_path", partTag
                )
                return partTag + File.separator + file.getFileName()
            }
            else -> {}
        }
        // All other types use the full file path as the key and its parent path as the dir path.
        file.putExtra(
            "judge_dir_path", BackupHelper.getParentPath(file.getFilePath())
        )
        return file.getFilePath()
    }

    private fun getAppFilePath(file: BackupFileRecord): String {
        var ty = file.getType()
        var partTag = file.getDir()
        // Album dirs are mapped to an app type plus a media category. For example, an IMAGE in
        // V_ALBUM_QQ looks up the root for (QQ, IMAGE), while any non-IMAGE type, AUDIO included,
        // maps to VIDEO.
        if (partTag == "V_ALBUM_WEIXIN" || partTag == "V_ALBUM_QQ") {
            ty = if (partTag == "V_ALBUM_WEIXIN") {
                "WEIXIN"
            } else {
                "QQ"
            }
            partTag = if (file.getType() == "IMAGE") {
                "IMAGE"
            } else {
                "VIDEO"
            }
        }
        var rootPath = ThirdpartyAppFileScanner.getRootPath(ty, partTag)
        val alias = file.getExtra("folder_alias")
        // A non-empty folder_alias adds one more path level under the app root.
        if (!TextUtils.isEmpty(alias)) {
            rootPath += File.separator + alias
        }
        file.putExtra("judge_dir_path", rootPath)
        return rootPath + File.separator + file.getFileName()
    }

    private fun getTaskTimeKey(path: String): String {
        // The path is appended with no separator, so uid 42 gives backup_cloud_del_task_time42.
        return "backup_cloud_del_task_time$path"
    }

    @Throws(Exception::class)
    private fun judgeBackupPaths(
        backupId: String,
        fileInfos: MutableMap<String, BackupFileRecord>
    ): Int {
        // Collects only the records whose flags changed; these are written and counted.
        val files: MutableList<BackupFileRecord?> =
            ArrayList<BackupFileRecord?>()
        val param = JSONObject()
        param.put("backup_id", backupId)
        param.put("ignore_time", false)
        val jsonArray = JSONArray()
        // Each entry sends name, judge_dir_path, modify time and size; the map key itself is not
        // sent.
        for (entry in fileInfos.entries) {
            val obj = JSONObject()
            obj.put("name", entry.value.getFileName())
            obj.put(
                "local_dir_path",
                entry.value.getExtra("judge_dir_path")
            )
            obj.put("updated_at", entry.value.getModifyTime())
            obj.put("size", entry.value.getMediaSize())
            jsonArray.put(obj)
        }
        param.put("files", jsonArray)
        val url =
            CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/backup/path/judge?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
        val httpReq =
            Http.post(url, param.toString().toByteArray(Charsets.UTF_8))
        //添加通用参数
        httpReq.contentType("application/json")
        CloudDriveHelper.addAuthHeaders(
            httpReq,
            System.currentTimeMillis().toString()
        )
        val response: HttpResponse = httpReq.execute()
        val resultJson: String? = CloudDriveHelper.readResponseBody(response)
        if (TextUtils.isEmpty(resultJson)) {
            throw ErrorCodeException(response.statusCode(), "judge:" + response.error())
        } else {
            val jsonObject: JSONObject
            val code: Int
            try {
                jsonObject = JSONObject(resultJson)
                code = jsonObject.optInt("code", -1)
            } catch (e: Exception) {
                throw ErrorCodeException(response.statusCode(), "judge:" + response.error())
            }
            if (code != 0) {
                throw ErrorCodeException(code, "judge:" + jsonObject.optString("message"))
            } else {
                val data: JSONObject? = jsonObject.optJSONObject("data")
                val jFiles: JSONArray? = data?.optJSONArray("files")
                if (jFiles != null) {
                    var i = 0
                    val length: Int = jFiles.length()
                    while (i < length) {
                        val jFile: JSONObject? = jFiles.optJSONObject(i)
                        i++
                        if (jFile == null) {
                            continue
                        }

                        val info: String = jFile.optString("judge_path")
                        val status: Int = jFile.optInt("backup_status")
                        // Response entries are matched to records by judge_path, and paths that
                        // are not in this batch are ignored.
                        val record = fileInfos[info]
                        if (record != null) {
                            var oldValue: Int = record.getFlags()
                            if (oldValue == 1) {
                                localDeletedCount++
                            }
                            //最低位标识网盘已删除
                            if (status == 2) {
                                totalDeletedCount++
                                oldValue = oldValue or 1
                            } else {
                                oldValue = oldValue and 1.inv()
                            }
                            // Unchanged records are skipped. judge_dir_path is removed from a
                            // changed record before it is queued, so the written record no longer
                            // carries it.
                            if (oldValue != record.getFlags()) {
                                record.setFlags(oldValue)
                                record.getExtras().remove("judge_dir_path")
                                files.add(record)
                            }
                        }
                    }
                }
            }
            if (!files.isEmpty()) {
                BackupDatabase.getInstance().updateFiles(files)
            }
            // Returns the number of changed records, which runJudge() adds to updated.
            return files.size
        }
    }

    private fun setStatus(status: Int) {
        // An event is sent only on an actual change, so repeated calls with the same status
        // dispatch once.
        if (status != taskStatus) {
            taskStatus = status
            val json = JSONObject()
            json.put("status", status)
            FlutterViewManager.getInstance()
                .dispatchEventSafely("onCloudDeletedTaskStatusChanged", json.toString())
        }
    }

    val status: Int
        //0 未开始, 1 运行中, 2 完成, -1 失败
        get() = taskStatus

    /**
     * Stops any worker and zeros the timestamp stored under the given key, so the next
     * hasCloudUpdate() for that key returns true. taskStatus is left as it is.
     */
    fun clearTaskTime(backupId: String?) {
        //清空时间,停止计算
        if (backupId == null || backupId.isEmpty()) {
            return
        }
        stopThread()
        PrefsUtils.putLong(getTaskTimeKey(backupId), 0L)
    }

    fun clearCurrentTaskTime() {
        // Zeros the timestamp for the current user id without stopping the worker; an empty id
        // changes nothing.
        val path = CloudDriveHelper.getUserId()
        if (path.isNotEmpty()) {
            PrefsUtils.putLong(getTaskTimeKey(path), 0L)
        }
    }

    /**
     * 停止统计并重置状态
     */
    fun reset() {
        stopThread()
        // Written directly instead of through setStatus(), so no Flutter event is sent for this
        // reset.
        taskStatus = 0
    }

    fun start() {
        // Ignored while a run is in progress.
        if (taskStatus == 1) {
            return
        }
        setStatus(1)
        val task: Runnable = CleanupTask()
        synchronized(this) {
            // The thread and handler are created once and reused until stopThread() clears them.
            if (handler == null) {
                thread = HandlerThread("BkCloudPelvaNo", 5)
                thread!!.start()
                handler = Handler(thread!!.getLooper())
            }
        }
        // handler is read again outside the lock, so if stopThread() cleared it in between,
        // nothing is posted.
        handler?.post(SafeRunnable(task))
    }

    /**
     * 未统计过时启动统计
     */
    fun startIfNeeded() {
        // Starts only when no run is active, the account is valid, the judge flag is set, the uid
        // is non-empty and no successful run is recorded for that uid; otherwise it returns
        // without changing the status.
        if (taskStatus == 1) {
            return
        }
        val config = BackupDatabase.getInstance().getCloudConfig()
        if (!BackupHelper.isAccountValid(config)) {
            return
        }
        if (!config.checkFlag(CloudConfig.FLAG_DELETED_JUDGE)) {
            return
        }
        val cloudPath = config.getUid()
        if (cloudPath.isEmpty()) {
            return
        }
        val updatedAt = PrefsUtils.getLong(getTaskTimeKey(cloudPath), 0L)
        if (updatedAt <= 0) {
            start()
        }
    }


}
