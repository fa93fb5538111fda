package com.alrivik.chat.function

import android.util.Base64
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alrivik.feature.aichat.AiChatConfigProvider
import com.uc.base.net.unet.HttpRequest
import org.json.JSONObject

/**
 * The server side of a function request: posts one picture (its url, or its bytes as base64) with
 * what is asked for to the chat API host and reads the functions and suggested queries offered.
 * Runs on the calling thread.
 */
class FunctionRequestAPI private constructor() {

    /** The server's answer: its code and message, and the offered functions and suggestions. */
    @Keep
    class Body {
        var code: Int = 0
        var message: String? = null
        var data: ResponseData? = null
    }

    /** One request's outcome: success, the HTTP or server code and message, and the answer when read. */
    class Response(val isSuccess: Boolean, val code: Int, val message: String?, val response: Body?)

    fun upload(params: UploadParams): Response {
        val host = AiChatConfigProvider.getHostPair().second
        if (host.isNullOrEmpty()) {
            return Response(false, -1, "no_host", null)
        }
        return try {
            val json = JSONObject()
            json.put("biz_id", params.bizId)
            json.put("entry", params.entry)
            json.put("request_sug", params.requestSug)
            json.put("request_function", params.requestFunction)
            if (!params.url.isNullOrEmpty()) {
                json.put("image_url", params.url)
            } else if (params.imageData != null) {
                json.put("image", Base64.encodeToString(params.imageData, Base64.NO_WRAP))
            }
            val httpResponse = HttpRequest.Builder()
                .url(host + PATH)
                .method("POST")
                .contentType("application/json")
                .upload(json.toString().toByteArray(Charsets.UTF_8))
                .execute()
            if (!httpResponse.isSuccessful) {
                return Response(false, httpResponse.statusCode(), httpResponse.error()?.message, null)
            }
            val body = JSON.parseObject(httpResponse.string(), Body::class.java)
            Response(body != null && body.code == 0, body?.code ?: -1, body?.message, body)
        } catch (e: Exception) {
            Response(false, -1, e.message, null)
        }
    }

    companion object {
        /** Path of the function request on the chat API host. */
        const val PATH = "/api/v1/image/function"

        val instance: FunctionRequestAPI by lazy { FunctionRequestAPI() }
    }
}
