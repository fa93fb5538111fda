/*
 * Refreshes download info in batches for a session's queued records that have no video transcoding
 * status yet. preInit loads up to 500 queueing records, keeps those with an empty
 * videoTransStatus, and splits them by resolution "high", "low" and "super". It then calls
 * updateDownloadInfos once per group, and each call is a separate signed POST. That method copies
 * the transcoding status, original resolution and format from the response onto the matching
 * records. It passes those records to repository.deleteInvalidRecords and then hands each one to
 * the CLOUD_DRIVE process service through onTaskCreate. Failures are logged and end only the
 * current group.
 */
package app.clouddrive.predownload

import android.text.TextUtils
import app.clouddownload2.DownloadRecordUtils
import listener.DownloadConfig
import downloadcore.ServiceLocator
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.DownloadLog.DownloadLogger
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import file.download.repository.FileDownloadRepository
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import urlsign.UrlSigner

/**
 * 文件夹下载预初始化任务 - 按分辨率批量请求下载信息并更新排队中的记录
 */
class FolderPreInitTask(

    /**
     * 文件记录Repository
     */
    private val repository: FileDownloadRepository,

    /**
     * 会话ID
     */
    private val sessionId: String
) {
    /**
     * 预初始化任务日志记录器
     */
    private val logger: DownloadLogger=  DownloadLog.createTaggedLogger("FolderDownloadPreInitTask",  sessionId)

    /**
     * 更新下载信息列表
     *
     * 发送POST请求到预下载接口，更新记录的视频转码状态、原始分辨率和视频格式。
     *
     * @param records - 待更新的记录列表
     * @param targetResolution - 目标分辨率
     */
    private fun updateDownloadInfos(
        records: List<FileDownloadRecord?>,
        targetResolution: String?
    ) {
        // An empty group returns before logging or any network call, so preInit can call this for
        // every resolution without checking first.
        if (records.isNullOrEmpty()) {
            return
        }
        logger.logEvent("updateDownloadInfoList", "resolution", targetResolution, "size", records.size)
        // responseContent is declared outside the request block so the second parsing stage can
        // read it.
        var responseContent: String? = null
        try {
            // 构造请求
            val url = UrlSigner.sign(
                CDParamsService.getInstance().getParam(
                    "cloud_alvania_download_pre",
                    CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/download?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
                ), false, false
            )
            val json = JSONObject()
            val array = JSONArray()
            for (record in records) {
                // A null entry throws here; the outer catch logs it and the whole group is
                // abandoned.
                array.put(record!!.metaInfo.getString("fid"))
            }
            json.put("fids", array)
            val arrayError = JSONArray()
            arrayError.put("41060")
            json.put("support_error_code", arrayError)

            // preInit always passes one of three non-empty values, so this check only matters for
            // other callers.
            if (!TextUtils.isEmpty(targetResolution)) {
                json.put("resolution", targetResolution)
                json.put("open_resolution_source", true)
            }

            val bodyStr = json.toString()
            val bodyBytes = bodyStr.toByteArray(charset("utf-8"))
            val requestBuilder = Http.post(url, bodyBytes)
            requestBuilder.contentType("application/json")

            // The auth headers receive the current time in milliseconds as a string.
            CloudDriveHelper.addAuthHeaders(requestBuilder, System.currentTimeMillis().toString())
            CloudDriveHelper.addSecretHeader(requestBuilder)

            val response = requestBuilder.execute()
            responseContent = CloudDriveHelper.readResponseBody(response)
            val httpCode = response.statusCode()
            // An empty body ends the call whatever the HTTP code was.
            if (TextUtils.isEmpty(responseContent)) {
                logger.logError(
                    "updateDownloadInfoListEmptyResponse", httpCode, response.error().toString(),
                    "resolution", targetResolution
                )
                return
            }
            // 非 200 时先记录服务端返回的错误信息
            if (httpCode != 200) {
                // 尝试从 responseContent 解析错误信息
                try {
                    val errorJson = JSONObject(responseContent!!)
                    val message = errorJson.optString("message")
                    logger.logError(
                        "updateDownloadInfoListHttpError", errorJson.getInt("code"), message,
                        "resolution", targetResolution
                    )
                    return
                } catch (e: Exception) {
                    // 错误信息无法解析时继续按业务数据处理
                    Objects.toString(response.error())
                }
            }
        } catch (e: Exception) {
            logger.logErrorMsg("updateDownloadInfoListException", e.toString(), "resolution", targetResolution)
            return
        }

        // 解析业务响应数据
        try {
            // Only code 0 counts as success; any other code is logged and no record is changed.
            val json = JSONObject(responseContent!!)
            val code = json.getInt("code")
            if (code != 0) {
                logger.logError(
                    "updateDownloadInfoListBizError", code, json.optString("message"),
                    "resolution", targetResolution
                )
                return
            }
            val jsonArray = json.getJSONArray("data")
            val updateList: MutableList<FileDownloadRecord> = ArrayList()
            val length = jsonArray.length()
            for (arrayIndex in 0 until length) {
                val singleFileInfo = jsonArray.getJSONObject(arrayIndex)
                if (singleFileInfo == null) continue
                val videoTransStatus = singleFileInfo.optString("video_trans_status")
                val maxResolution = singleFileInfo.optString("video_max_resolution")
                val downloadFormat = singleFileInfo.optString("video_download_format")
                val nameSpace = singleFileInfo.optString("name_space")

                // Records are matched by fid, so every record sharing that fid is updated. Fids
                // missing from the response leave their records untouched and out of updateList.
                // If the response repeats a fid, its records are added to updateList twice.
                val fid = singleFileInfo.getString("fid")
                val updateInfoList: MutableList<FileDownloadRecord> = ArrayList()
                for (record in records) {
                    if (record!!.fid == fid) {
                        updateInfoList.add(record)
                    }
                }
                updateList.addAll(updateInfoList)
                for (record in updateInfoList) {
                    record.videoTransStatus = videoTransStatus
                    record.originResolution = maxResolution
                    record.videoFormat = downloadFormat

                    // The file name is hidden only when name_space is present and
                    // DownloadRecordUtils.isFolderType accepts it; a missing key leaves the flag
                    // as it was.
                    if (singleFileInfo.has("name_space")) {
                        if (DownloadRecordUtils.isFolderType(nameSpace)) {
                            record.setNotificationHideFileName(true)
                        }
                    }
                }
            }
            // Only records matched in the response reach deleteInvalidRecords, and that happens
            // before onTaskCreate runs for them.
            repository.deleteInvalidRecords(updateList)
            for (record in updateList) {
                // The service is looked up for each record. If it is missing or not a
                // DownloadConfig, the as? cast yields null and onTaskCreate is skipped without a
                // log.
                val processor = ServiceLocator.getService("CLOUD_DRIVE", "process") as? DownloadConfig
                processor?.onTaskCreate(record)
            }
        } catch (e: Exception) {
            // A missing code, data or fid, or a type mismatch, lands here. Records already changed
            // in memory keep their new values.
            logger.logErrorMsg("updateDownloadInfoListException", e.toString(), "resolution", targetResolution)
        }
    }

    /**
     * 预初始化下载任务
     */
    fun preInit() {
        // 查询排队中的记录
        val records = repository.queryRecordsByFileType(
            sessionId,
            arrayOf(FileDownloadRecord.State.Queueing),
            0,  // skip
            500 // limit
        )
        // Records that already hold a non-empty videoTransStatus are left out of every group.
        val list: MutableList<FileDownloadRecord> = ArrayList()
        for (record in records) {
            val videoTransStatus = record.videoTransStatus
            if (!videoTransStatus.isNullOrEmpty()) {
                continue
            }
            list.add(record)
        }
        if (list.isNotEmpty()){
            // The logged size is the full query result, not the filtered list.
            logger.logEvent("preInitInFolder", "size", records.size)
            val highRecords: MutableList<FileDownloadRecord> = ArrayList()
            // Grouping uses exact string matches, so records with any other resolution are never
            // requested. For example, 3 high, 2 low and 0 super records give two POSTs, and the
            // super call returns at once.
            for (record in list) {
                if (record.resolution == "high") {
                    highRecords.add(record)
                }
            }
            // Groups are requested one after another. A failure in one group does not stop the
            // next, because updateDownloadInfos catches its errors and returns.
            updateDownloadInfos(highRecords, "high")
            val lowRecords: MutableList<FileDownloadRecord> = ArrayList()
            for (record in list) {
                if (record.resolution == "low") {
                    lowRecords.add(record)
                }
            }
            updateDownloadInfos(lowRecords, "low")
            val superRecords: MutableList<FileDownloadRecord> = ArrayList()
            for (record in list) {
                if (record.resolution == "super") {
                    superRecords.add(record)
                }
            }
            updateDownloadInfos(superRecords, "super")
        }
    }
}
