/*
 * Creates a server-side folder scan task and hands it to a FolderScanTask for polling, sitting
 * between that task and the caller's ScanCallback to record timing stats. start swaps in a fresh
 * ScanStatHolder and the caller's callback, then runs scan on a background thread. scan posts the
 * folder or series to the list endpoint and, when the reply's code is 0, polls the returned task
 * id synchronously. scanGeneration, bumped by release, makes a scan started before a release stop
 * before it creates its FolderScanTask; release also cancels a running task and drops the
 * callback.
 */
package app.clouddrive.folderscan

import android.text.TextUtils
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.DownloadLog.DownloadLogger
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.utils.CloudDownloadSource
import com.ucweb.common.util.thread.ThreadManager
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import app.clouddrive.scanstat.ScanError
import app.clouddrive.scanstat.ScanStatHolder
import urlsign.UrlSigner
import app.clouddrive.scanreport.ScanStatReporter

/**
 * 发起文件夹扫描任务，并统计扫描耗时
 */
public class FolderScanner(
    private val sessionId: String,
    private var callback: ScanCallback?,
    private var statHolder: ScanStatHolder
) : ScanCallback {

    /** A scanner for the folder session at [sessionPath]; the callback is given to [start]. */
    constructor(sessionPath: String) : this(sessionPath, null, ScanStatHolder())

    /**
     * Task of the latest scan; its lastQueryTime feeds the read-interval stat.
     */
    private var scanTask: FolderScanTask? = null
    /**
     * Start of the latest scan request; the first-batch and total scan costs are measured from it.
     */
    private var lastStartTime = 0L
    /**
     * Written by release and read on the scan thread, hence volatile.
     */
    @Volatile
    private var scanGeneration = 0
    private val logger: DownloadLogger = DownloadLog.createLogger("FolderScanTask")


    override fun onScanStart(sessionId: String) {
        callback?.onScanStart(sessionId)
    }


    override fun onChildRecords(sessionId: String, childRecords: List<FileDownloadRecord>, readIndex: Int, isVirtualFolder: Boolean) {
        // Only non-empty batches update the stats, but every batch is still forwarded.
        if (childRecords.isNotEmpty()) { // 非空文件夹

            // 记录下第一批文件记录扫描的耗时时长
            if (readIndex == 0) {
                // Only the batch read from URL index 0 sets the first-batch cost, so a scan
                // resumed at a later index never sets it.
                statHolder.setFirstBatchCost(System.currentTimeMillis() - lastStartTime)
            }

            // 距上次查询任务的时间差，记录最大值
            val currentTime = System.currentTimeMillis()
            // Example: a batch arriving 1200 ms after the current attempt began raises the max
            // interval to 1200 if it was lower; with no task the gap is about zero.
            val time = currentTime - (scanTask?.lastQueryTime ?: System.currentTimeMillis())

            if (time > statHolder.getMaxReadInterval()) {
                statHolder.setMaxReadInterval(time)
            }
        }
        callback?.onChildRecords(sessionId, childRecords, readIndex, isVirtualFolder)
    }


    override fun onScanFinish(sessionId: String, succ: Boolean, scanError: ScanError) {
        // Total cost and outcome are stored before forwarding, so the caller finds them in the
        // holder.
        statHolder.setTotalScanCost(System.currentTimeMillis() - lastStartTime)
        statHolder.setScanSuccess(succ)
        callback?.onScanFinish(sessionId, succ, scanError)
    }


    /**
     * Runs the whole scan on the calling thread: the create request, then every poll and read
     * until the task ends. Exits on an empty body, an HTTP error, a non-zero code or an exception
     * only log or report, and none of them calls onScanFinish.
     */
    fun scan(folderRecord: FileDownloadRecord, readIndex: Int, downloadSource: String) {
        // A null or empty recordId, or a record with neither fid nor seriesId, returns silently.
        if (folderRecord.recordId.isNullOrEmpty()) return
        if (folderRecord.fid.isNullOrEmpty() && folderRecord.seriesId.isNullOrEmpty()) return

        val beginTime = System.currentTimeMillis()
        val generation = scanGeneration

        logger.logEventRecord(folderRecord, "scanFileTaskBegin", "index", readIndex,
            "source", downloadSource)

        try {
            lastStartTime = System.currentTimeMillis()
            // 获取文件夹以及下面子文件的信息
            // 组织文件下载任务
            val urlParam = UrlSigner.signUrl(
                CDParamsService.getInstance().getParam(
                    "cloud_alvania_download_scan_list",
                    CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/download/list?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                ), false, false
            )

            val requestContent = JSONObject()

            val fids = JSONArray()
            fids.put(folderRecord.getFid())

            // The request body depends on the source: mobile audio lists and the default case send
            // the fid in include_fids along with a scene, while video series send only the series
            // id.
            if (downloadSource == CloudDownloadSource.MOBILE_AUDIO_LIST.getSource()) {

                requestContent.put("cat", "audio")
                requestContent.put("scene", "mobile_audio_list")
                requestContent.put("include_fids", fids)
            } else if (downloadSource == CloudDownloadSource.VIDEO_SERIES.getSource()) {

                val seriesArray = JSONArray()
                seriesArray.put(folderRecord.getSeriesId())
                requestContent.put("cat", "video")
                requestContent.put("series_ids", seriesArray)
            } else {
                requestContent.put("scene", "mobile_cloudlist")
                requestContent.put("include_fids", fids)
            }
            requestContent.put("version", "v3")

            val requestBuilder = Http.post(urlParam, requestContent.toString().toByteArray())

            requestBuilder.contentType("application/json")

            CloudDriveHelper.addAuthHeaders(
                requestBuilder,
                System.currentTimeMillis().toString()
            )

            CloudDriveHelper.addSecretHeader(requestBuilder)

            // ====================== 此处是同步操作 =========================
            val response = requestBuilder.execute()

            val responseBody = CloudDriveHelper.readResponseBody(response)
            val errorCode = response.statusCode()
            // An empty body ends the scan after logging the response's error.
            if (TextUtils.isEmpty(responseBody)) {
                val object1 = response.error()
                logger.logErrorRecordMsg(folderRecord, "downloadListEmptyResponse", object1.toString())
                return
            }

            // A non-200 body with a numeric code ends the scan. If the body can't be parsed,
            // execution goes on to parse it again below, where an exception lands in the outer
            // catch.
            if (errorCode != 200) {
                try {
                    val jsonObject = JSONObject(responseBody)
                    val message = jsonObject.optString("message")
                    val code = jsonObject.getInt("code") // 没有code字段时抛异常

                    logger.logErrorRecord(folderRecord, "downloadListHttpError", code, message)
                    return // 解析出了HTTP错误码，就直接提示了
                } catch (e: Exception) {
                    val object1 = response.error()
                    Objects.toString(object1)
                }
            }

            val jsonObject = JSONObject(responseBody)
            val code = jsonObject.getInt("code")

            if (code == 0) { // 成功，开启轮训请求
                // 记录扫描任务
                val taskId = jsonObject.getJSONObject("data").getString("task_id")
                // The create cost covers signing, the request and parsing the reply.
                statHolder.setCreateTaskCost(System.currentTimeMillis() - beginTime)
                statHolder.setTaskId(taskId)
                // 上报第一步的文件扫描结果
                ScanStatReporter.reportScanTaskCreate(sessionId, true, 0, statHolder.getStatParams())

                // A release since this scan began stops it here, before any task is created.
                if (generation != scanGeneration) return
                scanTask = FolderScanTask(folderRecord, this, readIndex, statHolder, downloadSource)
                // Polling starts at attempt 0, with a 500 ms delay before each later attempt.
                scanTask?.queryTask(taskId, 0, 500)
            } else {
                // 出现错误，上报并记录日志
                val message = jsonObject.optString("message")
                ScanStatReporter.reportScanTaskCreate(sessionId, false, code, statHolder.getStatParams())
                logger.logErrorRecord(folderRecord, "scanFileTaskError", code, message)
            }

        } catch (e1: Exception) {
            logger.logErrorRecordMsg(folderRecord, "scanFileTaskException", e1.toString())
        }
    }


    /**
     * Scans [folderRecord] from [readIndex] on a background thread, reporting to [scanCallback];
     * each start collects its own scan stats.
     */
    fun start(folderRecord: FileDownloadRecord, scanCallback: ScanCallback, readIndex: Int) {
        callback = scanCallback
        statHolder = ScanStatHolder()
        // A missing download source becomes an empty string, which selects the default request
        // body in scan.
        ThreadManager.execute { scan(folderRecord, readIndex, folderRecord.getDownloadSource() ?: "") }
    }

    /** Stops the running scan; a later [start] scans again. */
    fun pause() {
        release()
    }

    /** The stats of the current scan, handed to the scan report. */
    fun getScanKey(): ScanStatHolder = statHolder

    public fun release() {
        // Bumping the generation makes a scan that is still creating its task stop before polling.
        // A task already polling stops at its next attempt, and with the callback cleared no
        // further events reach the caller.
        scanGeneration++
        scanTask?.cancel()
        callback = null
    }

}
