/*
 * Wraps a backup HTTP reply as an HTTP status, a business code, a message, a request id and the
 * parsed JSON body. fromHttpResponse reads the body once and fills these fields, isSuccess checks
 * both codes together, and errorMsg adds the request id to the message.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.alrivik.feature.clouddrive.CloudDriveHelper
import org.json.JSONObject

class CDBackupResponse(
    val statusCode: Int,
    val bizCode: Int,
    private val bizMsg: String,
    val reqId: String,
    val data: JSONObject
) {
    /**
     * Appends the request id in brackets when there is one, e.g. message "busy" with id "abc"
     * gives "busy[abc]".
     */
    val errorMsg: String
        get() = if (reqId.isNotEmpty()) "$bizMsg[$reqId]" else bizMsg

    fun isSuccess(): Boolean {
        return statusCode == 200 && bizCode == 0
    }

    fun isSuccess(code: Int): Boolean {
        return statusCode == 200 && bizCode == code
    }

    companion object {
        fun fromHttpResponse(res: HttpResponse): CDBackupResponse {
            val resBody = CloudDriveHelper.readResponseBody(res)
            val statusCode: Int = res.statusCode()
            // bizCode stays -1 unless the body is JSON with a "code" key.
            var bizCode = -1
            var bizMsg = ""
            var reqId = ""
            var data: JSONObject? = null
            if (TextUtils.isEmpty(resBody)) {
                bizMsg = "data is empty_" + res.error()
            } else {
                try {
                    data = JSONObject(resBody)
                    // Without a "code" key, message and req_id are not read either, so bizMsg
                    // stays empty.
                    if (data.has("code")) {
                        bizCode = data.optInt("code", -1)
                        // "message" wins over "msg" when both keys exist.
                        bizMsg = if (data.has("message")) {
                            data.optString("message")
                        } else if (data.has("msg")) {
                            data.optString("msg")
                        } else {
                            ""
                        }
                        reqId = data.optString("req_id")
                    }
                } catch (e: Exception) {
                    // A body that is not valid JSON is kept whole in the message, joined to the
                    // network error.
                    bizMsg = resBody + "_" + res.error()
                }
            }
            // data falls back to an empty JSONObject, so callers never get null.
            return CDBackupResponse(statusCode, bizCode, bizMsg, reqId, data ?: JSONObject())
        }
    }
}
