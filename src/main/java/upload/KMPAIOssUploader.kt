package upload

import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Registers, with the AI material service, a file that is already stored at a url: "restoring" it
 * makes it a material of the biz again (with its gid and urls) without sending its bytes anew.
 */
class KMPAIOssUploader {

    /** The service's answer: [code] 0 is success, [msg] its message, [data] the material. */
    class RestoreResponse(
        val code: Int,
        val msg: String?,
        val data: RestoreData,
    )

    /** The material a restored file became. */
    class RestoreData(
        @JvmField val ws_gid: String?,
        @JvmField val file_type: String?,
        @JvmField val material_url: String?,
        @JvmField val material_cdn_url: String?,
        @JvmField val file_name: String?,
    )

    /**
     * Restores the file at [fileUrl] (named [fileName], with content MD5 [fileMd5] and type
     * [fileType]) as a material of [bizId] / [entry] on [host]. [headers] are added to the
     * request. [progress] hears the start (0) and the end (1) with the state 0 while running and
     * 1 when done. A failed request, a refusal (a code other than 0) or a reply without the
     * material fails the result.
     */
    suspend fun restore(
        host: String,
        bizId: String,
        entry: String,
        fileUrl: String,
        fileName: String,
        fileMd5: String,
        fileType: String,
        headers: Map<String, String>?,
        progress: ((Float, Int, Map<String, Any>) -> Unit)?,
    ): Result<RestoreResponse> {
        if (fileUrl.isEmpty()) {
            return Result.failure(IllegalArgumentException("file url is empty"))
        }
        progress?.invoke(0f, STATE_RUNNING, emptyMap())
        val params = linkedMapOf(
            "biz_id" to bizId,
            "entry" to entry,
            "file_url" to fileUrl,
            "file_name" to fileName,
            "content_md5" to fileMd5,
            "file_type" to fileType,
        )
        val allHeaders = LinkedHashMap<String, String>()
        allHeaders["Content-Type"] = "application/json"
        headers?.let { allHeaders.putAll(it) }
        val url = host.trimEnd('/') + PATH_RESTORE
        val response = suspendCancellableCoroutine<Result<String>> { cont ->
            NetClient.post(url, params, allHeaders, TIMEOUT_MS, TIMEOUT_MS, object : HttpCallback {
                override fun onResponse(response: HttpResponse) {
                    val body = response.jsonData
                    val result = if (response.httpCode == 200 && body != null) {
                        Result.success(body)
                    } else {
                        Result.failure(response.error ?: IllegalStateException("http ${response.httpCode}"))
                    }
                    if (cont.isActive) cont.resume(result)
                }

                override fun onFailure(code: Int, message: String?) {
                    if (cont.isActive) cont.resume(Result.failure(IllegalStateException(message ?: "request failed: $code")))
                }
            })
        }
        return response.mapCatching { body ->
            val json = JSONObject(body)
            val code = json.optInt("code", -1)
            val msg = json.optString("msg", json.optString("message", ""))
            if (code != 0) throw IllegalStateException("restore refused: $code $msg")
            val data = json.optJSONObject("data") ?: throw IllegalStateException("restore answered no material")
            val gid = data.optString("ws_gid").ifEmpty { data.optString("material_id") }
            val result = RestoreResponse(
                code,
                msg,
                RestoreData(
                    ws_gid = gid,
                    file_type = data.optString("file_type", fileType),
                    material_url = data.optString("material_url"),
                    material_cdn_url = data.optString("material_cdn_url"),
                    file_name = data.optString("file_name", fileName),
                ),
            )
            progress?.invoke(1f, STATE_DONE, mapOf("material_url" to (result.data.material_url ?: "")))
            result
        }
    }

    private companion object {
        const val PATH_RESTORE = "/api/material/restore"
        const val TIMEOUT_MS = 30_000
        const val STATE_RUNNING = 0
        const val STATE_DONE = 1
    }
}
