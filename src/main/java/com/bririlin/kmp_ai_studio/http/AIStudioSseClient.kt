package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse
import com.bririlin.kmp_ai_studio.task.SseError
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Polishes a prompt over a server-sent event stream. Each "data:" line of the stream is one
 * [MellaZoDeepThinkResponse] handed to the listener; the stream ends with onEnd and, once the
 * connection is closed, onDisconnected. A failed connection or an HTTP status other than 200 is
 * reported through onError with the status (or -1) as the code.
 */
class AIStudioSseClient {

    interface SseListener {
        fun onConnected(reqUrl: String)
        fun onEvent(response: MellaZoDeepThinkResponse)
        fun onError(error: SseError)
        fun onEnd() {}
        fun onDisconnected() {}
    }

    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    @Volatile
    private var call: Call? = null

    /**
     * Starts polishing [query] for [scene] ("txt_polish", "txt_polish_video"...) in the given
     * [style]; a running polish is cancelled first.
     */
    fun polish(scene: String?, query: String?, style: String?, listener: SseListener) {
        cancel()
        val url = ServerHostConfig.getHostByKey("cms_as_host").trimEnd('/') + POLISH_PATH
        val body = buildJsonObject {
            put("scene", scene.orEmpty())
            put("query", query.orEmpty())
            if (!style.isNullOrEmpty()) put("style", style)
        }.toString()
        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .post(body.toRequestBody(JSON_TYPE))
            .build()
        val newCall = client.newCall(request)
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled()) {
                    listener.onError(SseError("-1", e.message ?: "network error"))
                }
                listener.onDisconnected()
            }

            override fun onResponse(call: Call, response: Response) {
                val guarded = object : SseListener by listener {
                    override fun onError(error: SseError) {
                        if (!call.isCanceled()) listener.onError(error)
                    }
                }
                response.use { readStream(url, it, guarded) }
                listener.onDisconnected()
            }
        })
    }

    /** The same as [polish], with the style given by its name. */
    fun startPolish(scene: String?, query: String?, styleName: String?, listener: SseListener) {
        polish(scene, query, styleName, listener)
    }

    /** Stops the running polish, if any; its listener hears no more events. */
    fun cancel() {
        call?.cancel()
        call = null
    }

    private fun readStream(url: String, response: Response, listener: SseListener) {
        if (response.code != 200) {
            listener.onError(SseError(response.code.toString(), "HTTP error: ${response.code}"))
            return
        }
        listener.onConnected(url)
        val source = response.body?.source() ?: run {
            listener.onEnd()
            return
        }
        val data = StringBuilder()
        try {
            while (true) {
                val line = source.readUtf8Line() ?: break
                when {
                    // A blank line ends the event collected so far.
                    line.isEmpty() -> {
                        dispatch(data, listener)
                    }
                    line.startsWith("data:") -> {
                        if (data.isNotEmpty()) data.append('\n')
                        data.append(line.removePrefix("data:").trimStart())
                    }
                    // Comments, ids and event names carry nothing the listener needs.
                    else -> Unit
                }
            }
            dispatch(data, listener)
            listener.onEnd()
        } catch (e: IOException) {
            if (call?.isCanceled() != true) {
                listener.onError(SseError("-1", e.message ?: "stream broken"))
            }
        }
    }

    private fun dispatch(data: StringBuilder, listener: SseListener) {
        if (data.isEmpty()) return
        val text = data.toString()
        data.setLength(0)
        if (text == "[DONE]") return
        val event = try {
            json.decodeFromString(MellaZoDeepThinkResponse.serializer(), text)
        } catch (e: Exception) {
            listener.onError(SseError("-1", "bad event: ${e.message}"))
            return
        }
        listener.onEvent(event)
    }

    private companion object {
        const val POLISH_PATH = "/api/app/v1/ai/deep_think/sse"
        val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
        val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        }
    }
}
