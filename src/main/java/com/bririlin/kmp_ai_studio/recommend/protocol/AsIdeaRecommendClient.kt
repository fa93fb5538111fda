package com.bririlin.kmp_ai_studio.recommend.protocol

import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIUgcEditorRecommendResponse
import com.bririlin.kmp_ai_studio.recommend.bean.RecommendFile
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume

/**
 * Asks the AI content service for the templates that fit the files the user picked.
 */
object AsIdeaRecommendClient {

    private const val PATH = "/api/app/ai/content/recommon"

    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    /**
     * Requests recommendations for [scene] in the [bizType] product, opened from [enterFrom], for
     * [files] ([isSingle] when one file was picked), with [extParams] and [extra] sent along.
     * Never throws except on cancellation: a failure gives a response with code -1 and the error message.
     */
    suspend fun requestRecommend(
        scene: String,
        bizType: String,
        enterFrom: String?,
        extParams: MutableMap<String, Any>,
        files: List<RecommendFile>,
        isSingle: Boolean,
        extra: Map<String, Any?>?,
    ): AIUgcEditorRecommendResponse {
        return try {
            val chid = RequestIdGenerator.generate()
            val params = LinkedHashMap<String, Any?>()
            params.putAll(extParams)
            extra?.let { params.putAll(it) }
            params["scene"] = scene
            params["bizType"] = bizType
            params["enterFrom"] = enterFrom.orEmpty()
            params["isSingle"] = isSingle
            params["files"] = files.map { file ->
                mapOf("type" to file.type.name.lowercase(), "url" to file.url.orEmpty(), "materialId" to file.materialId.orEmpty())
            }
            val client = AIStudioHttpClient.instance
            val config = client.prepareRequest(AIStudioHttpClient.ExecuteType.POST_AS, PATH, params, chid)
            val url = client.buildUrl(config.host, PATH, chid, config.signature)
            val body = client.buildAsParams(chid, params)
            // This path is sent with the request id headers.
            val headers = mapOf("x-wpk-bid" to "", "x-wpk-traceid" to "", "x-wpk-reqid" to chid)
            val response = suspendCancellableCoroutine<HttpResponse> { cont ->
                val onResponse: (HttpResponse) -> Unit = { resp -> if (cont.isActive) cont.resume(resp) }
                NetClient.instance.post(url, body, headers, client.connectTimeout(), client.readTimeout(), onResponse)
            }
            val text = response.jsonData
            if (response.httpCode != 200 || text.isNullOrBlank()) {
                AIUgcEditorRecommendResponse(code = -1, msg = response.error?.message ?: "http ${response.httpCode}")
            } else {
                json.decodeFromString(AIUgcEditorRecommendResponse.serializer(), text)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AIUgcEditorRecommendResponse(code = -1, msg = e.message.orEmpty())
        }
    }
}
