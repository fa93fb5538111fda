/*
 * Answers a JS API request for the download list once the download service is ready. It checks the
 * params, counts the matching records for the session, and may fetch one page of those records. It
 * then sends back total_count and a data array of record JSON through the callback, or an
 * invalid-param or unknown-error result when something fails.
 */
package com.alrivik.feature.clouddrive.download

import android.text.TextUtils
import com.uc.base.jssdk.JSApiResult
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.IFileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveHelper
import app.clouddownload2.DownloadRecordUtils
import jsapi.JsApiCallback
import org.json.JSONArray
import org.json.JSONObject

class GetDownloadListHandler(
    @JvmField val params: JSONObject?, @JvmField val callback: JsApiCallback
) : CloudDownloadServiceManager.ServiceReadyListener {
    override fun onServiceReady(manager: IFileDownloadManager) {
        if (params == null) {
            callback.sendResult(JSAPICloudDriveDownloadResolver.invalidParamResult)
            return
        }
        val recordType: Int = params.optInt("record_type", -1)
        // Only values above 2 are rejected; the default -1 and other negatives go on to
        // getStateCodes.
        if (recordType > 2) {
            callback.sendResult(JSAPICloudDriveDownloadResolver.invalidParamResult)
            return
        }
        val stateCodes: IntArray? = DownloadRecordUtils.getStateCodes(recordType)
        val lastRecordId: String = params.optString("last_record_id", "")
        val length: Int = params.optInt("length", -1)
        // Only the string "1" turns on ignoring folders; any other value, or a missing key, keeps
        // them.
        val ignoreFolder: Boolean = TextUtils.equals(params.optString("ignore_folder", "0"), "1")
        try {
            var sessionId = params.optString("session_id")
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = CloudDriveHelper.getSessionId()
            }
            // The count is computed without last_record_id or length, so it does not depend on
            // which page is requested.
            val count: Long = manager.getTotalSize(sessionId, stateCodes, 0L, 0L, true, ignoreFolder)
            var records: List<FileDownloadRecord?>? = null
            // With get_count_only set, records stays null and the reply carries the count with an
            // empty data array. A zero count also skips the query.
            if (!params.optBoolean("get_count_only", false)) {
                if (count > 0) {
                    records = manager.queryRecordsWithFilter(sessionId, stateCodes, lastRecordId, true, length, ignoreFolder)
                } else {
                    records = ArrayList<FileDownloadRecord?>()
                }
            }
            val result: JSONObject = JSONObject()
            result.put("total_count", count)
            val data: JSONArray = JSONArray()
            if (records != null) {
                for (record in records) {
                    // A null entry has nothing to show and is left out.
                    data.put(DownloadRecordUtils.recordToJson(record ?: continue))
                }
            }
            result.put("data", data)
            callback.sendResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
        } catch (e: Exception) {
            DownloadLog.createLogger("JSCloudDownload").logErrorMsg("handleGetDownloadListV3", e.toString())
            callback.sendResult(JSAPICloudDriveDownloadResolver.unknownErrorResult)
        }
    }
}
