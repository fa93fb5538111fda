/*
 * Builds the signed POST request for the pre-download call of a single record. The JSON body
 * carries the record's fid, its optional token and resolution, a channel switch and A/B tag from
 * SpeedTestManager, and extra fields chosen by testType, hasSpeedRace and downloadSource. The body
 * is logged together with the signed URL. For speed-test, pre-request, speed-race or camera
 * records, the body goes through CloudDriveHelper.encryptBody and gets an X-U-Content-Encoding
 * header; all other records send plain UTF-8 JSON.
 */
package app.clouddrive.predownload

import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import filetype.FileTypeResolver
import org.json.JSONArray
import org.json.JSONObject
import app.clouddrive.speedtest.SpeedTestManager
import urlsign.UrlSigner

class DownloadPreRequestBuilder {
    fun buildRequest(record: FileDownloadRecord): HttpRequest.Builder {
        val metaInfo = record.metaInfo
        val json = JSONObject()
        val array = JSONArray()
        val fid = metaInfo.getString("fid")
        array.put(fid)
        json.put("fids", array)
        val arrayError = JSONArray()
        arrayError.put("41060")
        json.put("support_error_code", arrayError)
        val token = record.token
        // An empty token leaves the "token" key out of the body entirely.
        if (token.isNotEmpty()) {
            json.put("token", token)
        }
        // These two keys are added together or not at all; a null or empty resolution omits both.
        if (!record.resolution.isNullOrEmpty()) {
            json.put("resolution", record.resolution)
            json.put("open_resolution_source", true)
        }
        val speedTestManager = SpeedTestManager
        // The value is "open" when channel optimization is enabled or the record is dl_slow,
        // otherwise "close". For example, optimization off and testType "dl_pre" gives "close".
        json.put(
            "cn_sw",
            if (speedTestManager.isChannelOptEnabled()) "open" else if (record.testType == "dl_slow") "open" else "close",
        )
        json.put("ab_tag", speedTestManager.getAbTag())
        if (FileTypeResolver.isVideoFile(record.fileName, record.contentType)) {
            json.put("fetch_video_meta", true)
        }
        // Speed-race records send their current url as old_dl_url and skip the payload writers,
        // unless they are dl_slow. For example, hasSpeedRace with testType "dl_pre" writes
        // old_dl_url but no pre payload. dl_slow always reaches SlowPayloadWriter.
        if (record.hasSpeedRace && record.testType != "dl_slow") {
            json.put("old_dl_url", record.url)
        } else if (record.testType.isNotEmpty()) {
            if (record.testType == "dl_pre") {
                PrePayloadWriter(json).write(record)
            } else if (record.testType == "dl_slow") {
                SlowPayloadWriter(json).write(record)
            }
        }
        if (record.downloadSource == "app_camera") {
            json.put("type", "camera")
        }
        val paramsStr = json.toString()
        val encryptedStr = json.toString()
        val encryptedBytes = encryptedStr.toByteArray(Charsets.UTF_8)
        val url = UrlSigner.sign(CDParamsService.getInstance().getParam("cloud_alvania_download_pre",
            CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/download?uc_param_str=dtmtutpcsnnnvebipfdnprfr"), false, false)
        DownloadLog.createLogger("CommonDlRequest").logEventRecord(record, "downloadPreRequest", "url", url, "json", paramsStr)
        // 测速、预请求、竞速及相机来源的请求体以 wg 编码发送
        val isOptRequest = record.testType == "dl_slow" || record.testType == "dl_pre" || record.hasSpeedRace || record.downloadSource == "app_camera"
        // isOptRequest does not follow the branch at the payload step, so a speed-race record with
        // an empty testType is still encoded here.
        return if (isOptRequest) {
            val uncompressedBytes = paramsStr.toByteArray(Charsets.UTF_8)
            val compressed = CloudDriveHelper.encryptBody(uncompressedBytes)
            val requestBuilder = Http.post(url, compressed)
            requestBuilder.contentType("application/json")
            requestBuilder.addHeader("X-U-Content-Encoding", "wg")
            requestBuilder
        } else {
            // Records that match none of the optimized cases post the raw JSON bytes without the
            // encoding header.
            val requestBuilder = Http.post(url, encryptedBytes)
            requestBuilder.contentType("application/json")
            requestBuilder
        }
    }
}
