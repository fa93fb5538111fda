package com.bririlin.novelsdk.kmp.net

import app.novel.server.ServerUrls
import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.KmpHttpClientImpl
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer

/** The requests of the novel features ([NovelNetworkManager] under its other names). */
typealias KMPNovelNetRequestManager = NovelNetworkManager

/** The raw requests of the novel features ([NovelNetworkManager] under its other name). */
typealias NovelHttpClient = NovelNetworkManager

/**
 * Requests to the novel service: a JSON body is posted to the service's base url for the current
 * environment ([ServerUrls]) plus the path, and the answer, `{"code":..,"message":..,"data":..}`,
 * is decoded into an [ApiResult] whose data the given serializer reads.
 */
object NovelNetworkManager {

    private const val DEFAULT_TIMEOUT = 15000

    /** Posts [params] to [path] on the novel service; the raw response, null when none came. */
    suspend fun request(params: String, path: String, timeout: Int): HttpResponse? {
        val url = ServerUrls.prefixWithBaseUrl(path)[0]
        return KmpHttpClientImpl.post(url, params, null, timeout)
    }

    /**
     * Posts [params] to [path] and decodes the answer. A request that got no body comes back
     * without a code, with the error's message; a body that is no JSON object throws.
     */
    suspend fun <T> request(params: String, path: String, serializer: KSerializer<T>): ApiResult<T> {
        val rsp = request(params, path, DEFAULT_TIMEOUT)
        val body = rsp?.jsonData
        if (body.isNullOrEmpty()) {
            return ApiResult(null, rsp?.error?.message ?: "response empty", null)
        }
        val json = JsonCodec.defaultJson()
        val obj = json.parseToJsonElement(body) as? JsonObject
            ?: throw SerializationException("response is no JSON object")
        val code = (obj["code"] as? kotlinx.serialization.json.JsonPrimitive)?.intOrNull
        val message = (obj["message"] ?: obj["msg"])?.let { if (it is JsonNull) null else it.jsonPrimitive.contentOrNull }
        val dataElement = obj["data"]
        val data = if (dataElement == null || dataElement is JsonNull) {
            null
        } else {
            json.decodeFromJsonElement(serializer, dataElement)
        }
        return ApiResult(code, message, data)
    }

    /** Posts [params] to [path] and returns the answer's data; null when none or undecodable. */
    suspend inline fun <reified T> request(params: String, path: String): T? =
        try {
            request(params, path, serializer<T>()).data
        } catch (e: SerializationException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
}
