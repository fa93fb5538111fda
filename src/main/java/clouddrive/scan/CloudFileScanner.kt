/*
 * Starts a server-side scan of a cloud folder so that its files can be downloaded. startScan sends
 * a signed JSON POST to the download-list endpoint. On success it hands the returned task_id to a
 * ScanTask. The scanner is also the ScanTask's DownloadStateListener: it records timings in the
 * shared FolderScanStatHolder and then passes each callback to the outer listener. release stops
 * the task and drops the listener, so later callbacks go nowhere.
 */
package clouddrive.scan

import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.utils.CloudDownloadSource
import folder.scan.FolderScanError
import folder.scan.FolderScanStatHolder
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import scanreport.ScanReporter
import urlsign.UrlSigner

class CloudFileScanner(
    private val sessionId: String,
    private var listener: DownloadStateListener?,
    private val stats: FolderScanStatHolder,
) : DownloadStateListener {
    private var scanTask: ScanTask? = null
    /**
     * This is set just before the request is sent. Later callbacks use it to measure first-batch
     * and total scan time.
     */
    private var scanStartTime: Long = 0

    fun startScan(folderRecord: FileDownloadRecord, source: Int, downloadSource: String) {
        // A scan needs a record id plus either a fid or a seriesId. Otherwise the call returns
        // with no request, no task and no report.
        if (folderRecord.recordId.isEmpty() || (folderRecord.fid.isEmpty() && folderRecord.seriesId.isEmpty())) {
            return
        }
        val scanBeginTime = System.currentTimeMillis()
        ULog.i("CloudDriveFileScan", "scanFileTask begin.")
        lateinit var resp: HttpResponse
        val response: String?
        try {
            scanStartTime = System.currentTimeMillis()
            // The endpoint comes from a CDParamsService value, with the API host's list path as
            // the default, and is then signed with UrlSigner.
            val url = UrlSigner.sign(
                CDParamsService.getInstance().getParamValue(
                    "cloud_alvania_download_scan_list",
                    CloudDriveHelper.getEnv()
                        .apiHost + "/1/clouddrive/download/list?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                ), false, false
            )
            val params = JSONObject()
            val fids = JSONArray()
            fids.put(folderRecord.fid)
            val scene = downloadSource
            // The download source decides the body shape. For an audio list it is {cat:"audio",
            // scene:"mobile_audio_list", include_fids:[fid], version:"v3"}. For a video series it
            // uses series_ids:[seriesId] with cat video. For anything else it uses scene
            // mobile_cloudlist with include_fids.
            if (scene == CloudDownloadSource.MOBILE_AUDIO_LIST.getSource()) {
                params.put("cat", "audio")
                params.put("scene", "mobile_audio_list")
                params.put("include_fids", fids)
            } else if (scene == CloudDownloadSource.VIDEO_SERIES.getSource()) {
                val seriesIds = JSONArray()
                seriesIds.put(folderRecord.seriesId)
                params.put("cat", "video")
                params.put("series_ids", seriesIds)
            } else {
                params.put("scene", "mobile_cloudlist")
                params.put("include_fids", fids)
            }
            params.put("version", "v3")
            val body = params.toString()
            val builder = Http.post(
                url,
                body.toByteArray(Charsets.UTF_8)
            )
            builder.contentType("application/json")
            // The current time in milliseconds is passed to addAuthHeaders as a string.
            CloudDriveHelper.addAuthHeaders(
                builder,
                System.currentTimeMillis().toString()
            )
            CloudDriveHelper.addSecretHeader(builder)
            resp = builder.execute()
            response = CloudDriveHelper.readResponseBody(resp)
            // An empty body is only logged, with the transport error. Nothing is reported to
            // ScanReporter and no task starts.
            if (TextUtils.isEmpty(response)) {
                ULog.e(
                    "CloudDriveFileScan",
                    "updateDownloadInfoList error: " + resp.error()
                )
                return
            }
            val scanErrorCode = resp.statusCode()
            // For a non-200 status, the code tries to log the server's code and message from the
            // body. If that parse fails, the branch still returns without reporting.
            if (scanErrorCode != 200) {
                try {
                    val errInfo = JSONObject(response)
                    val errMsg = errInfo.optString("message")
                    ULog.e(
                        "CloudDriveFileScan",
                        "updateDownloadInfoList error: " + errInfo.getInt("code") + ", errMsg: " + errMsg
                    )
                } catch (ignore: Exception) {
                    Objects.toString(resp.error())
                }
                return
            }
        } catch (e: Exception) {
            // Any exception during signing, sending or reading ends the scan silently.
            return
        }
        try {
            val result = JSONObject(response)
            val code = result.getInt("code")
            // Only code 0 counts as success, and it requires data.task_id. If that field is
            // missing, getJSONObject or getString throws, and the outer catch swallows it without
            // a report.
            if (code == 0) {
                val taskId = result.getJSONObject("data").getString("task_id")
                // The request cost is measured from scanBeginTime, so it covers signing and body
                // building as well as the network round trip.
                stats.downloadListReqTimeCost = System.currentTimeMillis() - scanBeginTime
                stats.taskId = taskId
                // 扫描请求成功
                ScanReporter.reportScanRequest(
                    sessionId,
                    true,
                    0,
                    stats.downloadListReqTimeCost
                )
                // Passing `this` as the listener routes the task's callbacks through the timing
                // code below before they reach the outer listener.
                scanTask = ScanTask(folderRecord, this, source, stats, downloadSource)
                scanTask?.start(taskId, 0, 500)
            } else {
                val errMsg = result.optString("message")
                stats.downloadListReqTimeCost = System.currentTimeMillis() - scanBeginTime
                // 扫描请求失败
                ScanReporter.reportScanRequest(
                    sessionId,
                    false,
                    code,
                    stats.downloadListReqTimeCost
                )
                ULog.e(
                    "CloudDriveFileScan",
                    "scanFileTask error: $code, errMsg: $errMsg"
                )
            }
        } catch (ignore: Exception) {
        }
    }

    fun release() {
        // After this call, the outer listener no longer receives any callbacks, even if the task
        // still delivers one.
        scanTask?.stop()
        listener = null
    }

    override fun onDownloadStart(sessionId: String) {
        listener?.onDownloadStart(sessionId)
    }

    override fun onDownloadFinished(
        sessionId: String, childRecords: List<FileDownloadRecord>, total: Int,
        isEnd: Boolean
    ) {
        if (childRecords.isNotEmpty()) {
            // A total of 0 on a non-empty batch marks the first batch. firstScanTimeCost is the
            // time from the request start to that batch.
            if (total == 0) {
                stats.firstScanTimeCost = System.currentTimeMillis() - scanStartTime
            }
            // If there is no task, the fallback uses the current time, so the wait is 0. If the
            // task started at t=1000 and the batch arrives at t=4000, the wait is 3000. That value
            // replaces maxScanWaitTime only if it is larger.
            val scanWaitTime = System.currentTimeMillis() - (scanTask?.startTime
                ?: System.currentTimeMillis())
            if (scanWaitTime > stats.maxScanWaitTime) {
                stats.maxScanWaitTime = scanWaitTime
            }
        }
        listener?.onDownloadFinished(sessionId, childRecords, total, isEnd)
    }

    override fun onDownloadStateChanged(
        sessionId: String, finallyScanResult: Boolean,
        scanErr: FolderScanError
    ) {
        // This is written when the scan reaches its final state, measured from the request start,
        // whether the scan succeeded or failed.
        stats.totalScanTimeCost = System.currentTimeMillis() - scanStartTime
        stats.finallyScanResult = finallyScanResult
        listener?.onDownloadStateChanged(sessionId, finallyScanResult, scanErr)
    }
}
