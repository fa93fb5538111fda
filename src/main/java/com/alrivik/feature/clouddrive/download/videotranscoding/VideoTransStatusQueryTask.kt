/*
 * Polls the cloud download API on a five-minute delay to learn whether server-side transcoding of
 * waiting video downloads has finished, then writes the outcome back into local records. The outer
 * class only starts and stops a single PeriodicQueryTask under a lock. The task reposts itself
 * after each run while it is active and its generation still matches. Each run checks three
 * resolution groups in turn and sends one POST per group with its fids. It marks successful
 * records and deletes failed ones, reports each outcome through VideoTransStats, and refreshes the
 * download session when at least one record was updated.
 */
package com.alrivik.feature.clouddrive.download.videotranscoding

import android.text.TextUtils
import app.util.sort.FileDownloadExecutor
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats.PerformanceStats.ResultCode
import file.download.repository.FileDownloadRepository
import org.json.JSONArray
import org.json.JSONObject
import urlsign.UrlSigner

/**
 * 转码状态查询类，通过云端下载接口查询转码状态，每5分钟查询一次
 */
class VideoTransStatusQueryTask(repository: FileDownloadRepository, sessionId: String) {

    private val lock = Any()

    private var started = false

    /**
     * The task is created once with this object, and start and stop reuse the same Runnable
     * instance, so removeCallbacks2 can cancel what postDelayed2 queued.
     */
    private var queryTask: PeriodicQueryTask? = PeriodicQueryTask(repository, sessionId)

    fun start() {
        synchronized(lock) {
            if (!started) {
                queryTask?.let {
                    synchronized(it) {
                        // Bumping generation on every start stops a run that was already executing
                        // across a stop/start from reposting itself, because its captured
                        // generation no longer matches. For example, a run that captured 1 sees 2
                        // after the restart, so only the new post keeps the chain going.
                        it.generation++
                        it.active = true
                    }
                    // The first query happens five minutes after start, not immediately.
                    FileDownloadExecutor.postDelayed2(it, 1000L * 60 * 5)
                }
                started = true
            }
        }
    }

    fun stop() {
        synchronized(lock) {
            queryTask?.let {
                // Clearing active under the task's monitor makes an in-progress run skip its
                // repost check, which removeCallbacks2 alone could not prevent because the repost
                // happens after removal.
                synchronized(it) { it.active = false }
                FileDownloadExecutor.removeCallbacks2(it)
            }
            started = false
        }
    }

    // 定时查询任务
    class PeriodicQueryTask(
        private val repository: FileDownloadRepository,
        private val sessionId: String
    ) : Runnable {

        @Volatile
        var generation = 0

        @Volatile
        var active = false

        override fun run() {
            // The generation is captured before the network work so the repost check can tell
            // whether start was called again meanwhile.
            val runGeneration = synchronized(this) { generation }
            // An exception in one resolution skips the remaining ones for this cycle, but control
            // still reaches the repost step below.
            try {
                queryByResolution("high")
                queryByResolution("low")
                queryByResolution("super")
            } catch (e: Exception) {
                logger.logEvent("queryByResolutionError", "error", e.toString())
            }
            //五分钟查询一次
            synchronized(this) {
                if (active && generation == runGeneration) {
                    FileDownloadExecutor.postDelayed2(this, 1000L * 60 * 5)
                }
            }
        }

        private fun queryByResolution(resolution: String) {
            // 在转码中的分辨率中进行状态查询，然后map更新本地状态
            val records = repository.queryTransformingByResolution(sessionId, resolution, 0, 500)
            if (
                records.isEmpty()
            ) {
                return
            }
            logger.logEvent(
                "updateFileDownloadInfoByResolution",  "resolution", resolution, "size", records.size
            )

            val fids = JSONArray()
            records.forEach {
                fids.put(it.metaInfo.getString("fid"))
            }
            val jsonObject = JSONObject().apply {
                put("fids", fids)
                put("support_error_code", JSONArray().put("41060"))
                put("resolution", resolution)
                put("open_resolution_source", true)
            }
            val bodyJson = jsonObject.toString()
            val body = bodyJson.toByteArray()
            val path =
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/download?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            // The cloud param cloud_alvania_download_pre can override this URL; path is only the
            // default.
            val requestUrl = CDParamsService.getInstance().getParamValue("cloud_alvania_download_pre", path)
            val realRequestUrl = UrlSigner.sign(requestUrl, false, false)
            val builder: HttpRequest.Builder = Http.post(realRequestUrl, body)
            builder.contentType("application/json")
            // The current time in milliseconds serves as the request id passed to the auth
            // headers.
            val uc_req_id = System.currentTimeMillis().toString()
            CloudDriveHelper.addAuthHeaders(builder, uc_req_id)
            CloudDriveHelper.addSecretHeader(builder)
            val response = builder.execute()
            val responseJson = CloudDriveHelper.readResponseBody(response)
            val statusCode = response.statusCode()
            // An empty body, a non-200 status or a nonzero code all leave every record unchanged,
            // so those records are queried again next cycle.
            if (TextUtils.isEmpty(responseJson)) {
                return
            }
            if (statusCode != 200) {
                return
            }
            val result = JSONObject(responseJson)
            if (result.getInt("code") != 0) {
                return
            }
            // 解析服务端返回的哪些fid转码失败
            val data = result.getJSONArray("data")
            val duplicateRecordIds = mutableListOf<FileDownloadRecord>()
            val size = data.length()
            var count = 0
            // Each returned item is matched to local records by fid. All records sharing a fid get
            // the same outcome, and fids missing from data are left untouched.
            for (i in 0 until size) {
                val item = data.getJSONObject(i)
                val transStatus = item?.optString("video_trans_status")
                val fid = item.getString("fid")
                val recordsList: MutableList<FileDownloadRecord> = ArrayList()
                records.forEach {
                    if (it.fid == fid) {
                        recordsList.add(it)
                    }
                }
                // Any status not equal to SUCCESS.status goes to the failure branch.
                if (transStatus == DlVideoTransStatus.SUCCESS.status) {
                    // 查询成功
                    recordsList.forEach {
                        // Records still in Transforming get ALREADY_SUCCESS, while records in any
                        // other state get SUCCESS.
                        if (it.state == FileDownloadRecord.State.Transforming) {
                            // 本地状态转码中，则刷新状态更新转码状态为已转码
                            it.videoTransStatus = DlVideoTransStatus.ALREADY_SUCCESS.status
                        } else {
                            // 标记为转码成功
                            it.videoTransStatus = DlVideoTransStatus.SUCCESS.status
                        }
                        val result = repository.updateRecord(it)
                        if (!result) {
                            // This return@forEach only skips the current record, so a failed
                            // update means no stats report and no increment of count.
                            return@forEach
                        }
                        VideoTransStats.report(it, ResultCode.SUCC, false)
                        count++
                    }
                    // 转码成功才发事件刷新本地数据库数据
                } else {
                    // 查询失败
                    recordsList.forEach {
                        // Failed records are changed only in memory and collected here, then
                        // deleted together after the loop rather than saved through updateRecord.
                        it.state = FileDownloadRecord.State.Fail
                        it.videoTransStatus = DlVideoTransStatus.FAIL.status
                        duplicateRecordIds.add(it)
                        VideoTransStats.report(it, ResultCode.FAIL, false)
                    }
                }
            }
            if (duplicateRecordIds.isNotEmpty()) {
                repository.deleteInvalidRecords(duplicateRecordIds)
            }
            // The session is refreshed only when at least one update succeeded.
            if (count > 0) {
                FileDownloadManager.getInstance()
                    .refreshSession(sessionId)
                logger.logEvent("notifyProduceBasketAfterTranscode", "transSuccessCount", count)
            }
        }

        /**
         * The initializer runs during construction, so the logger is ready before run is ever
         * called even though it is declared last.
         */
        private val logger = DownloadLog.createTaggedLogger(TAG, sessionId)

        companion object {
            private const val TAG = "VideoTransStatusQueryTask"
        }

    }
}
