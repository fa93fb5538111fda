/*
 * Turns an upload HTTP response into a CDUploadResponse that holds the HTTP status, business code,
 * message, request id and parsed JSON. It also copies a record's stored request parameters into an
 * outgoing JSON object. Parsing throws ErrorCodeException, carrying the HTTP status, when the body
 * is empty or is not valid JSON.
 */
package app.clouddrive.upload

import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.upload.provider.CDUploadResponse
import org.json.JSONObject

/**
 * 上传响应解析器：解析上传接口返回的 JSON，并拷贝记录中的请求参数。
 */
object CDUploadResponseParser {

    @Throws(ErrorCodeException::class)
    fun parseResponse(res: HttpResponse): CDUploadResponse {
        // The HTTP status is read next to the body so that every exception thrown below keeps the
        // HTTP code.
        val data = CloudDriveHelper.readResponseBody(res)
        val code = res.statusCode()
        if (TextUtils.isEmpty(data)) {
            throw ErrorCodeException(code, "data is empty_" + res.error())
        }

        val json: JSONObject
        // These defaults of -1 and empty strings stay in place when the JSON has no "code" field,
        // because the message and request id are read only when "code" exists.
        var bizCode = -1
        var msg = ""
        var reqId = ""
        try {
            json = JSONObject(data)
            if (json.has("code")) {
                bizCode = json.optInt("code", -1)
                // When both "message" and "msg" are present, "message" is used.
                msg = if (json.has("message")) {
                    json.optString("message")
                } else if (json.has("msg")) {
                    json.optString("msg")
                } else {
                    ""
                }
                reqId = json.optString("req_id")
            }
        } catch (e: Exception) {
            // Any parse failure is reported with the raw body and the response error joined by an
            // underscore.
            throw ErrorCodeException(code, "$data" + "_" + res.error())
        }
        return CDUploadResponse(code, bizCode, msg, reqId, json)
    }

    fun copyRequestParams(params: JSONObject, record: FileUploadRecord) {
        val perParams = record.requestParams
        if (perParams != null) {
            val it = perParams.keys()
            while (it.hasNext()) {
                val key = it.next()
                val value = perParams.optString(key, "")
                // Entries with an empty key or an empty string value are skipped, and keys already
                // present in params are overwritten.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    params.put(key, value)
                }
            }
        }
    }
}
