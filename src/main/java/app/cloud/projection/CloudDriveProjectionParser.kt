/*
 * Turns a v2 cloud-drive projection response body into a ParseResult, with one CloudDriveVideo for
 * each list entry that has a video_info object. A non-zero code returns at once with a status
 * error. Otherwise the data object is walked. Every failure, whether org.json throws it or the
 * code raises it on purpose, ends in the single catch that marks a parse error. The result always
 * leaves with a resultCode, and with a message whenever that code is not OK.
 */
package app.cloud.projection

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ApiVersion
import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ResultCode
import com.alrivik.feature.video.proj.ProjLog
import org.json.JSONArray
import org.json.JSONObject

class CloudDriveProjectionParser : CloudProjectionParser {
    override fun parse(body: String): ParseResult {
        val pr = ParseResult(ApiVersion.V2)
        try {
            val root = JSONObject(body)
            // optInt yields 0 when code is absent, so a body without a code field is treated as
            // success and parsing goes on.
            pr.code = root.optInt("code")
            val message = root.optString("message")
            root.optLong("timestamp")
            if (pr.code != 0) {
                pr.resultCode = ResultCode.RESPONSE_STATUS_ERROR
                pr.message = message
                ProjLog.i(
                    "CloudDriveProjection", "v2 biz code error:" + pr.code + " msg:" + pr.message
                )
                return pr
            }
            // getJSONObject throws when data is missing or is not an object, and the catch below
            // turns that into a parse error.
            val jsonObject = root.getJSONObject("data")
            val videoList: JSONArray? = jsonObject.optJSONArray("video_list")
            if (videoList != null && videoList.length() > 0) {
                for (i in 0 until videoList.length()) {
                    val v = videoList.getJSONObject(i)
                    var video = CloudDriveVideo(ApiVersion.V2)
                    // Read but not stored.
                    v.optString("right")
                    v.optString("origin_right")
                    video.transStatus = v.optString("trans_status")
                    video.accessable = v.optBoolean("accessable")
                    val videoInfo = v.optJSONObject("video_info")
                    // An entry without video_info is skipped entirely rather than added with empty
                    // fields.
                    if (videoInfo != null) {
                        video.resolution = videoInfo.optString("resolution")
                        video.url = videoInfo.optString("url")
                        video.duration = videoInfo.optLong("duration")
                        video.size = videoInfo.optLong("size")
                        video.format = videoInfo.optString("format")
                        video.width = videoInfo.optInt("width")
                        video.height = videoInfo.optInt("height")
                        // optDouble gives NaN for a missing key, so an absent bitrate or fps
                        // becomes Float NaN, not 0.
                        video.bitrate = videoInfo.optDouble("bitrate").toFloat()
                        video.codec = videoInfo.optString("codec")
                        video.fps = videoInfo.optDouble("fps").toFloat()
                        // Read but not stored.
                        videoInfo.optInt("rotate")
                        videoInfo.optLong("update_time")
                        video.hlsType = videoInfo.optString("hls_type")

                        val audio = videoInfo.optJSONObject("audio")
                        audio?.let {
                            video.audioBitrate = it.optDouble("bitrate").toFloat()
                            video.audioDuration = it.optLong("duration")
                            video.audioCodec = it.optString("codec")
                            video.audioChannels = it.optInt("channels")
                        }
                        pr.videos.add(video)
                        ProjLog.i("CloudDriveProjection", "v2 found video:" + video)
                    }
                }
            } else {
                // A missing or empty video_list is raised as an exception so that it shares the
                // catch path, and its message starts with video_list_empty_0.
                throw Exception("video_list_empty_0")
            }

            // This is reached only when the list had entries; if none had video_info, for example
            // two entries both lacking it, videos stays empty and the result is a parse error.
            pr.resultCode = if (pr.videos.size > 0) ResultCode.OK else ResultCode.RESPONSE_PARSE_ERROR
            if (pr.resultCode != ResultCode.OK) {
                pr.message = "video_list_empty_1"
            }
        } catch (e: Throwable) {
            ProjLog.i("CloudDriveProjection", "v2 parse exception: " + e.message)
            pr.resultCode = ResultCode.RESPONSE_PARSE_ERROR
            // The message is the exception text followed by the body, cut to its first 99
            // characters when the body is 100 or longer; a null exception message shows as the
            // text null.
            pr.message = e.message + if (body.length >= 100) body.substring(
                0, 99
            ) else body
            return pr
        }
        return pr
    }

}
