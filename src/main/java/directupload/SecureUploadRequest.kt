package directupload

import android.util.Pair
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The upload of one image with its JSON parameters that must go over HTTPS: a url of any other
 * scheme is refused without sending. The request is the same multipart POST as [UploadRequest],
 * tried once.
 */
class SecureUploadRequest : UploadRequest() {

    fun send(
        url: String,
        payload: Pair<JSONObject, ByteArray?>,
        statMap: MutableMap<String, String>,
        chid: String,
        params: UploadParams?,
        callback: (Boolean, PhotoSolvedResponse?, String?) -> Unit
    ) {
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl == null || !httpUrl.isHttps) {
            callback(false, null, "secure upload needs an https url")
            return
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        body.addFormDataPart(PART_JSON, (payload.first ?: JSONObject()).toString())
        payload.second?.let { bytes ->
            body.addFormDataPart(PART_IMAGE + 0, "${PART_IMAGE}0.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
        }
        execute(buildRequest(url, chid, params, body.build()), statMap, 0, callback)
    }
}
