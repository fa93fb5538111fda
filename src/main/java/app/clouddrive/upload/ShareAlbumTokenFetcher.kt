/*
 * For share-album uploads, fetches an upload token by POSTing a JSON body to the album API and
 * stores it on the upload record as the "stoken" request parameter. Records with any other session
 * type, or with a missing album or moment id, are left untouched and no network call is made.
 * Every failure, including a business error from CDUploadResponseParser or an empty token,
 * surfaces as ErrorCodeException with a "[SAlbumToken]" prefix.
 */
package app.clouddrive.upload

import android.net.Uri
import android.os.Build
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.CloudDriveHelper
import org.json.JSONObject

object ShareAlbumTokenFetcher {

    /**
     * The fixed query is signed first, and the device model is appended URL-encoded after signing.
     */
    private fun buildTokenUrl(): String {
        val host = CloudDriveHelper.getEnv().albumApiHost
        var url = "$host/api/share_album/token/upload?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"
        url = CloudDriveHelper.signUrl(url)
        url += "&device_model=${Uri.encode(Build.MODEL)}"
        return url
    }

    /**
     * 共享相册上传时同步获取 token，并作为 stoken 添加到 requestParams。
     */
    @Throws(ErrorCodeException::class)
    fun fetchToken(record: FileUploadRecord) {
        val sessionType = record.getMetaInfoItem("session_type")
        if (sessionType != "share_album") return

        val albumId = record.getMetaInfoItem("album_id")
        val momentId = record.getMetaInfoItem("moment_id")
        if (albumId.isEmpty() || momentId.isEmpty()) return

        val token: String
        try {
            val body = JSONObject()
            val data = JSONObject()
            data.put("scene", "share_album")
            data.put("album_id", albumId)
            data.put("moment_id", momentId)

            val metaInfo = record.metaInfo
            val isOwner = metaInfo.optBoolean("album_is_owner", false)
            // The parent folder id and folder name are sent only when the record marks the user as
            // album owner, and each is sent only when it is non-empty.
            if (isOwner) {
                val pdirFid = record.getMetaInfoItem("pdir_fid")
                if (pdirFid.isNotEmpty()) {
                    data.put("pdir_fid", pdirFid)
                }
                val dirName = record.getMetaInfoItem("dir_name")
                if (dirName.isNotEmpty()) {
                    data.put("dir_name", dirName)
                }
            }

            body.put("data", data)
            val url = buildTokenUrl()
            val request = Http.post(url, body.toString().toByteArray(Charsets.UTF_8))
            request.contentType("application/json")
            // The current time in milliseconds is passed as a string along with the auth headers.
            CloudDriveHelper.addAuthHeaders(request, System.currentTimeMillis().toString())

            val response = request.execute()
            val parsed = CDUploadResponseParser.parseResponse(response)
            // A failed business check is thrown inside the try, so the catch below rewraps it,
            // keeping its code and prefixing the message.
            if (!parsed.isSuccess(2000000)) {
                throw ErrorCodeException(parsed.bizCode, parsed.errorMsg)
            }
            val responseData = parsed.data
            val tokenData = responseData.optJSONObject("data")
            token = tokenData.optString("token") ?: ""
        } catch (e: Exception) {
            // Any exception other than ErrorCodeException gets code -1.
            val code = if (e is ErrorCodeException) e.statusCode else -1
            throw ErrorCodeException(code, "[SAlbumToken]${e.message}")
        }
        // This check sits outside the try so its error is not rewrapped; a response without a
        // "token" key reaches this point as an empty token.
        if (token.isEmpty()) {
            throw ErrorCodeException(-1, "[SAlbumToken]token is empty")
        }
        record.addRequestParams("stoken", token)
    }
}
