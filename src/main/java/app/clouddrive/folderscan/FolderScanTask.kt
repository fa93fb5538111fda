/*
 * Polls a server-side folder scan task until it finishes and turns the file lists it publishes
 * into child download records. queryTask fetches the task status and, while the task is still
 * running or once it succeeds, hands the task's download URL list to readFileInfosFromUrls. That
 * method fetches each URL not yet read, builds records through fillChildRecords and passes each
 * batch to the ScanCallback. currentReadIndex is state shared across polls: it marks the last URL
 * index read, so later polls skip URLs already delivered. Timing and counts go into the shared
 * ScanStatHolder, and cancel only takes effect at the next queryTask call.
 */
package app.clouddrive.folderscan

import android.text.TextUtils
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.DownloadLog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveNames
import com.alrivik.feature.clouddrive.download.folder.CDFolderDownloadTask
import com.alrivik.feature.clouddrive.download.folder.FolderTaskRegistry
import com.alrivik.feature.clouddrive.download.folder.filescan.model.TaskQueryResponse
import com.alrivik.feature.clouddrive.download.folder.filescan.sevice.TaskQueryStatus
import com.alrivik.feature.clouddrive.download.utils.CloudDownloadSource
import com.alrivik.feature.clouddrive.download.DownloadSessionCenter
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import app.util.sort.SortKeyUtil
import app.clouddownload2.DownloadRecordUtils
import app.clouddrive.scanstat.ScanError
import app.clouddrive.scanstat.ScanStatHolder
import urlsign.UrlSigner
import app.clouddrive.scanreport.ScanStatReporter
import java.io.File
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * 文件夹扫描过程
 */
public class FolderScanTask {

    /**
     * The folder being scanned; its fid, pFid, originFileName, resolution, seriesId and download
     * source are used to build the child records.
     */
    private val folderRecord: FileDownloadRecord
    private val callback: ScanCallback
    private val statHolder: ScanStatHolder
    private val downloadSource: String
    private val recordId: String
    /**
     * Set by cancel and read only at the start of queryTask, so a poll already in progress runs to
     * its end.
     */
    private var canceled: Boolean = false
    /**
     * Time at which the latest queryTask call began, taken before its retry delay; FolderScanner
     * reads it to measure the gap before each batch arrives.
     */
    var lastQueryTime: Long = 0
        private set
    /**
     * Index of the last download URL whose list was read successfully, or -1 when none has been
     * read; URLs at or below it are skipped.
     */
    private var currentReadIndex: Int = -1
    private val logger = DownloadLog.createLogger("FolderScanTask")

    constructor(
        folderRecord: FileDownloadRecord,
        callback: ScanCallback,
        readIndex: Int,   // 上次从哪里读取
        statHolder: ScanStatHolder,
        downloadSource: String,
    ) {
        this.folderRecord = folderRecord
        this.callback = callback
        this.statHolder = statHolder
        this.downloadSource = downloadSource
        this.recordId = folderRecord.recordId
        // Any negative resume index is clamped to -1, which means reading starts from the first
        // URL.
        this.currentReadIndex = if (readIndex < 0) -1 else readIndex
    }

    /**
     * Turns one file entry of a URL list into a child record added to childRecords. For entries
     * that are not virtual folders, it also turns each entry of their relative_path_file_list into
     * a grouped record added to vFolderChildRecords. The entry JSON is edited in place before the
     * record is built from it.
     */
    private fun fillChildRecords(
        jsonObject: JSONObject,
        childRecords: MutableList<FileDownloadRecord>,
        vFolderChildRecords: ArrayList<FileDownloadRecord>
    ) {
        val sessionId = CloudDriveHelper.getSessionId()
        val cookie = CloudDriveHelper.getAccountDownloadPath(sessionId)
        var relativePath = jsonObject.optString("relative_path")

        // 构建相对路径，首段替换为文件夹名
        if (relativePath.isNotEmpty()) {
            val sb = StringBuffer()
            if (!TextUtils.isEmpty(relativePath)) {
                // Example: relative_path "/abc/sub/x" with folder name "Movies" splits into "",
                // "abc", "sub", "x". Empty segments are dropped and index counts only real ones,
                // so "abc" is replaced, giving "/Movies/sub/x" with each segment normalized.
                val pathArray = relativePath.split(File.separator)
                var index = 0
                for (i in pathArray.indices) {
                    val path = pathArray[i]
                    if (!TextUtils.isEmpty(path)) {
                        sb.append(File.separator)
                        sb.append(
                            CloudDriveNames.normalizeName(
                                if (index == 0) folderRecord.originFileName else path
                            )
                        )
                        index++
                    }
                }
            }
            val parentDir = sb.toString()
            // If every segment was empty, as with a path made only of separators, the original
            // relative_path is kept.
            if (!TextUtils.isEmpty(parentDir)) {
                relativePath = parentDir
            }
        }

        // Keys are renamed to the ones createRecord reads: size becomes total_size and format_type
        // becomes content_type. With org.json, putting the null that remove returns for a missing
        // key leaves the new key absent.
        jsonObject.put("parent_dir", relativePath)
        jsonObject.put("total_size", jsonObject.remove("size"))
        jsonObject.put("content_type", jsonObject.remove("format_type"))

        val source = this.downloadSource
        val record = DownloadRecordUtils.createRecord(jsonObject, cookie, source)
        record.parentSessionId = sessionId
        record.showToastFlag = true
        record.sessionType = "folder"
        record.sessionId = recordId
        // When the entry carries no pdir_fid, the folder's own pFid is used instead.
        val pdirFid = jsonObject.optString("pdir_fid")
        record.pFid = pdirFid
        if (pdirFid.isEmpty()) {
            record.pFid = folderRecord.pFid
        }
        // Resolution, series id and download source are inherited from the folder only when the
        // folder has a non-empty value; otherwise the record keeps what createRecord set.
        if ((folderRecord.resolution ?: "").isNotEmpty()) {
            record.resolution = folderRecord.resolution
        }
        if ((folderRecord.seriesId ?: "").isNotEmpty()) {
            record.seriesId = folderRecord.seriesId
        }
        if ((folderRecord.downloadSource ?: "").isNotEmpty()) {
            record.downloadSource = folderRecord.downloadSource
        }
        childRecords.add(record)

        // Virtual folder entries are not expanded, and their relative_path_file_list stays in the
        // JSON.
        if (!jsonObject.optBoolean("is_virtual_folder", false)) {
            // 将relative_path_file_list中的子文件记录下来
            val subRelatePaths = jsonObject.remove("relative_path_file_list") as JSONArray?
            if (subRelatePaths != null) {
                val subRecords = ArrayList<FileDownloadRecord>()
                val subSessionId = CloudDriveHelper.getSessionId()
                // The list is walked as an ordered chain: each entry's path is formed from the
                // names of all entries that come before it.
                val fileIndex = subRelatePaths.length()
                for (j in 0 until fileIndex) {
                    val subJsonObject = subRelatePaths.getJSONObject(j)
                    val fid = subJsonObject.optString("fid")
                    // 跳过顶级文件夹
                    if (fid == folderRecord.fid || (source == CloudDownloadSource.VIDEO_SERIES.source && j == 0)) {
                        continue
                    }
                    val sb = StringBuilder()
                    // 拼接当前文件之前的路径，从0开始
                    for (i in 0 until subRelatePaths.length()) {
                        val object0 = subRelatePaths.getJSONObject(i)
                        val currentFid = object0.optString("fid")
                        var fileName = object0.optString("file_name")
                        // 当前的jsonObject就是文件
                        if (currentFid == fid) {
                            break
                        }
                        if (currentFid == folderRecord.fid) { // 顶级目录
                            // 移动端音频文件列表和视频系列目录使用文件夹名
                            if (source == CloudDownloadSource.MOBILE_AUDIO_LIST.source
                                || source == CloudDownloadSource.VIDEO_SERIES.source) {
                                fileName = folderRecord.originFileName  // 这里用文件夹名即可
                            }
                        }
                        sb.append(File.separator)
                        sb.append(fileName)
                    }
                    sb.append(File.separator)
                    subJsonObject.put("parent_dir", sb.toString())
                    subJsonObject.put("is_group", true)
                    // Grouped records take the scan's recordId as sessionId and share one fresh
                    // parent session id per list. Their pFid comes from pdir_fid without the
                    // fallback to the folder's pFid.
                    val subRecord: FileDownloadRecord = DownloadRecordUtils.createRecord(subJsonObject, cookie, source)
                    subRecord.parentSessionId = subSessionId
                    subRecord.sessionType = "folder"
                    subRecord.sessionId = recordId
                    subRecord.pFid = subJsonObject.optString("pdir_fid")
                    subRecord.setIsGroup()
                    subRecords.add(subRecord)
                }
                if (subRecords.isNotEmpty()) {
                    vFolderChildRecords.addAll(subRecords)
                }
            }
        }
    }

    /**
     * Fetches each download URL after currentReadIndex in order and returns whether every
     * attempted read succeeded, together with the records gathered. The first non-200 response or
     * exception stops the loop and leaves currentReadIndex at the last good URL, so the next call
     * starts again from the failed one. Example: with currentReadIndex 1 and four URLs, only
     * indices 2 and 3 are requested.
     */
    private fun readFileInfosFromUrls(downloadUrlList: List<String>): Pair<Boolean, List<FileDownloadRecord>> {
        var success = true
        val result = mutableListOf<FileDownloadRecord>()
        if (downloadUrlList.isNotEmpty()) {
            var downloadUrlIndex = -1 // 下载列表中第几组list
            for (downloadUrl in downloadUrlList) {
                downloadUrlIndex++
                val childRecords: MutableList<FileDownloadRecord> = ArrayList()
                try {
                    // 跳过已读取过的下载地址
                    if (currentReadIndex >= downloadUrlIndex || downloadUrl.isEmpty()) {
                        continue
                    }
                    val params = CDParamsService.getInstance().getParam("cloud_alvania_download_file_url", downloadUrl)
                    val signedUrl: String = UrlSigner.signUrl(params, false, false)

                    val startDownloadFileTime = System.currentTimeMillis()

                    // Each request carries the account cookie, auth headers stamped with the
                    // current time and the secret header.
                    val request = Http.get(signedUrl)
                    request.addHeader("Cookie", CloudDriveCookieModel.getInstance()
                        .getCookie(CloudDriveCookieModel.getInstance().serverTime.toString(), true))

                    CloudDriveHelper.addAuthHeaders(request, System.currentTimeMillis().toString())

                    CloudDriveHelper.addSecretHeader(request)

                    val response = request.execute()

                    val endDownloadFileTime = System.currentTimeMillis()
                    val errorCode = response.statusCode()
                    if (response.statusCode() == 200) {
                        val responseBody = CloudDriveHelper.readResponseBody(response)
                        // A body that is not a JSON array throws here, and the catch below ends
                        // the loop.
                        val jsonArray: JSONArray? = JSONArray(responseBody)
                        var isVirtualFolder = false // 是否是虚拟文件夹

                        val vFolderChildRecords = ArrayList<FileDownloadRecord>()

                        // An empty array yields null, so no entries are processed, but the URL
                        // still counts as read.
                        val length = if (jsonArray!!.length() > 0) jsonArray.length() else null

                        if (length != null) {
                            for (i in 0 until length) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                // Entries with file_type 0 are skipped and produce no record.
                                if (jsonObject.optInt("file_type") == 0) {
                                    continue
                                }
                                fillChildRecords(jsonObject, childRecords, vFolderChildRecords)

                                // The flag reported to the callback is the one from the last entry
                                // that was not skipped.
                                isVirtualFolder = jsonObject.optBoolean("is_virtual_folder", false)
                            }
                        }

                        logger.logEventRecord(folderRecord, "readFileInfosFromUrl", "currentReadIndex",
                            currentReadIndex, "childrenSize", childRecords.size)

                        /* 把relative_path_file_list中的子文件也添加到childRecords中 */
                        if (vFolderChildRecords.isNotEmpty()) {
                            // 去重，防止重复写入
                            val filterList = vFolderChildRecords.distinctBy { value: FileDownloadRecord -> value.fid }
                            // 为没有sortName字段的FileDownloadRecord添加sortName字段
                            val filter = filterList.filter { value -> (value.sortName == null || value.sortName!!.isBlank()) }
                            // Duplicates by fid are dropped, keeping the first, and records with a
                            // null or blank sortName get one built from their file_name. This
                            // deduplication applies within one URL's list, not across URLs.
                            for (fileDownloadRecord in filter) {
                                fileDownloadRecord.setSortName(
                                    SortKeyUtil.getSortKey(
                                        fileDownloadRecord.metaInfo.optString("file_name", "")
                                    )
                                )
                            }
                            childRecords.addAll(filterList)
                        }

                        // The callback sees only non-empty batches, but currentReadIndex advances
                        // even for an empty one.
                        if (childRecords.size > 0) {
                            this.callback.onChildRecords(recordId, childRecords, downloadUrlIndex, isVirtualFolder)
                        }
                        this.currentReadIndex = downloadUrlIndex
                        result.addAll(childRecords)
                    }

                    // Every response, successful or not, is reported with its status code, request
                    // time and record count.
                    ScanStatReporter.reportFileRead(
                        recordId, response.statusCode() == 200, errorCode.toString(),
                        endDownloadFileTime - startDownloadFileTime, childRecords.size
                    )
                    if (errorCode != 200) {
                        success = false
                        break
                    }
                } catch (e: Exception) {
                    logger.logErrorRecordMsg(
                        folderRecord, "readFileInfosFromUrlException", e.toString(),
                        "currentReadIndex", currentReadIndex, "downloadUrlIndex", downloadUrlIndex)
                    // Exceptions are reported with zero time and a zero record count.
                    ScanStatReporter.reportFileRead(recordId, false, e.message ?: "", 0, 0)
                    success = false
                    break
                }
            }
        }
        return Pair(success, result)
    }

    fun cancel() {
        canceled = true
    }

    // how many time query task service.
    fun queryTask(taskId: String, queryCount: Int, timeDelay: Long) {
        // Each call makes one status request, with queryCount as the zero-based attempt index; a
        // canceled task returns here before anything else.
        if (canceled) {
            logger.logErrorRecordMsg(folderRecord, "queryTaskCanceled", "canceled", "taskId", taskId)
            return
        }
        // 查询开始
        lastQueryTime = System.currentTimeMillis()
        val retryIndex = queryCount

        // Attempt 0 signals the scan start and runs at once; later attempts first sleep for
        // timeDelay on the calling thread.
        if (retryIndex == 0) {
            this.callback.onScanStart(recordId)
        }
        if (retryIndex > 0) {
            Thread.sleep(timeDelay)
        }
        val nextRetryIndex = retryIndex + 1
        // Polling stops once the next index would reach 60, so requests run for queryCount 0
        // through 58. The call at 59 returns after its sleep without calling onScanFinish.
        if (nextRetryIndex >= 60) {
            return
        }

        val queryTaskBegin = System.currentTimeMillis()

        // Any exception while building or running the request becomes a response with FAIL status,
        // which ends the scan below.
        val queryResponse = try {
            val requestUrl = Http.get(
                URLUtil.appendQueryParam(
                    URLUtil.appendQueryParam(
                        UrlSigner.signUrl(
                            CDParamsService.getInstance().getParam(
                                "cloud_alvania_download_query_file",
                                CloudDriveHelper.getEnv().apiHost +
                                        "/1/clouddrive/task?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                            ), false, false
                        ),
                        "task_id", taskId, true
                    ), "retryIndex", retryIndex.toString(), true
                )
            )
            CloudDriveHelper.addAuthHeaders(requestUrl, System.currentTimeMillis().toString())
            TaskQueryResponse(requestUrl.execute())
        } catch (e: Exception) {
            logger.logErrorRecordMsg(folderRecord, "queryTaskException", e.toString(), "taskId", taskId, "retryIndex", retryIndex)
            TaskQueryResponse(null).apply {
                status = TaskQueryStatus.FAIL.ordinal
            }
        }

        val queryTaskEnd = System.currentTimeMillis()
        // Query time is summed across all attempts.
        statHolder.setQueryTaskCost(statHolder.getQueryTaskCost() + (queryTaskEnd - queryTaskBegin))

        // The first query cost is recorded whenever no URL has been read yet, so a later attempt
        // can replace it until a read succeeds.
        if (queryResponse.downloadUrlList.isNotEmpty() && currentReadIndex == -1) {
            statHolder.setFirstQueryCost(queryTaskEnd - queryTaskBegin)
        }
        logger.logEventRecord(folderRecord, "queryTask", "taskId",
            taskId, "status", queryResponse.status, "urlListEmpty", queryResponse.downloadUrlList.isEmpty())

        var errCode = queryResponse.errCode
        var errMsg = queryResponse.errMsg

        // An empty URL list replaces the server's error with code 101, whatever the status.
        if (queryResponse.downloadUrlList.isEmpty()) {
            errCode = 101
            errMsg = "there are no file can be download."
        }

        // SUCCESS with URLs reads every remaining URL and finishes with the read result. SUCCESS
        // without URLs shows a toast, deletes the folder task and finishes as failed.
        if (queryResponse.status == TaskQueryStatus.SUCCESS.ordinal) {
            val folderDownloadTask: CDFolderDownloadTask = FolderTaskRegistry.getInstance()
                .getOrCreateTask(
                    DownloadSessionCenter.getInstance().resolveBasePath(""), recordId)
            if (queryResponse.downloadUrlList.isEmpty()) {
                logger.logErrorRecordMsg(folderRecord, "queryTaskEmptyDownloadList", errMsg, "taskId", taskId)
                // 提示
                ToastManager.getInstance().showToast("不支持空文件下载", 0)
                // 清除文件夹任务
                folderDownloadTask.deleteFolder(false, true)
                this.callback.onScanFinish(recordId, false, ScanError(errCode, errMsg))

            } else {
                val readSuccess = readFileInfosFromUrls(queryResponse.downloadUrlList).first
                // Example: a task that succeeds on the first attempt (retryIndex 0) records a
                // query count of 2; with currentReadIndex at 3, the read count is 4.
                statHolder.setQueryTaskCount(retryIndex + 2)  // 本次扫描总的任务查询次数
                statHolder.setReadFileCount(currentReadIndex + 1) // 本次扫描总的文件查询次数
                this.callback.onScanFinish(
                    recordId, readSuccess,
                    ScanError(errCode, errMsg)
                )
            }
        } else if (queryResponse.status == TaskQueryStatus.DOING.ordinal ||
            queryResponse.status == TaskQueryStatus.HOLDING.ordinal) {

            // While the task is still running, the URLs published so far are read.
            // currentReadIndex keeps them from being read again on the next attempt, which
            // recurses on this thread; the read result is not used here.
            readFileInfosFromUrls(queryResponse.downloadUrlList)
            queryTask(taskId, nextRetryIndex, timeDelay)

        } else if (queryResponse.status == TaskQueryStatus.FAIL.ordinal) {
            // FAIL records the counts and finishes the scan as failed, passing along the
            // response's error code and message.
            statHolder.setQueryTaskCount(retryIndex + 2)  // 本次扫描总的任务查询次数
            statHolder.setReadFileCount(currentReadIndex + 1) // 本次扫描总的文件查询次数
            this.callback.onScanFinish(recordId, false, ScanError(errCode, errMsg))
            logger.logErrorRecord(folderRecord, "queryTaskFail", queryResponse.errCode, queryResponse.errMsg, "taskId", taskId)
        }
    }

}
