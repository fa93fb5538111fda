/*
 * Wraps an SseSettings so that, in test mode, the cookie, headers, request tag and extra bucket
 * come from the CMS config "qc_chat_test_config" instead of origin. Interface members not
 * overridden here are delegated to origin by the by clause, and the overrides that only call
 * origin give the same result. Outside test mode every method returns origin's value.
 */
package app.chatconfig

import app.qa.BizKey
import app.chat.model.ChatEnv
import app.chat.model.SseSettings
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.utils.getJsonObject
import com.bririlin.kmp.base.utils.getString
import com.bririlin.qc.api.QcSseDisconnectProcessMode
import com.bririlin.qc.api.QcSseIncrementalStrategy
import codec.JsonCodec
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

open class CmsSseConfig(
    private val testMode: Boolean,
    env:ChatEnv,
    private val origin: SseSettings
) : SseSettings by origin {

    override fun getBufferSize(): Int {
        return origin.getBufferSize()
    }

    /**
     * In test mode the CMS "sse_agg" value is returned even when it is null, with no fallback to
     * origin.
     */
    override fun getCookie(uid: String?): String? {
        if (testMode){
            return CMSService.getMultiDataConfig("qc_chat_test_config")?.getString("sse_agg")
        }
        return origin.getCookie(uid)
    }

    override fun getDisconnectMode(): QcSseDisconnectProcessMode {
        return origin.getDisconnectMode()
    }

    override fun getEventTag(env:ChatEnv): String {
        return origin.getEventTag(env)
    }

    override fun getHeaders(): Map<String, String>? {
        if (testMode){
            val map = mutableMapOf<String, String>()
            // If a failure happens partway through, the entries already added are kept; a missing
            // config leaves the map empty.
            runCatching {
                CMSService.getMultiDataConfig("qc_chat_test_config")?.getJsonObject("sse_headers")?.forEach {
                    // Each value's toString is its JSON text, so a string keeps its quotes.
                    // Parsing it again and taking a string primitive's content strips them: "abc"
                    // in quotes gives abc, the number 5 stays "5", and unparsable text is kept as
                    // is.
                    val value = it.value.toString().let { v ->
                        runCatching {
                            JsonCodec.json.decodeFromString(JsonElement.serializer(), v)
                        }.getOrNull()?.let { json ->
                            (json as? JsonPrimitive)?.takeIf { primitive -> primitive.isString }?.content ?: v
                        } ?: v
                    }
                    if (it.key.isNotBlank() && value.isNotBlank()){
                        map[it.key] = value
                    }
                }
            }
            // An empty map, including one where every entry was blank, falls back to origin's
            // headers.
            if (map.isNotEmpty()) {
                return map
            }
        }
        return origin.getHeaders()
    }

    override fun getIncrementalStrategy(qcBiz: BizKey): QcSseIncrementalStrategy {
        return origin.getIncrementalStrategy(qcBiz)
    }

    override fun getQueueSize(): Int {
        return origin.getQueueSize()
    }

    override fun getReconnectDelay(): Long {
        return origin.getReconnectDelay()
    }

    override fun getSessionKey(env:ChatEnv): String {
        return origin.getSessionKey(env)
    }

    override fun getTimeoutMillis(): Int {
        return origin.getTimeoutMillis()
    }

    override fun getRequestTag(env:ChatEnv): String {
        if(testMode) {
            // A missing or blank "sse_host" falls back to origin.
            return CMSService.getMultiDataConfig("qc_chat_test_config")?.getString("sse_host")
                ?.takeIf { it.isNotBlank() }
                ?: origin.getRequestTag(env)
        }else{
            return origin.getRequestTag(env)
        }
    }

    override fun parseExtra(source: String?): JsonObject? {
        if (testMode){
            // A missing "sse_bucket", or one that does not decode as a JSON object, falls back to
            // origin with the same source.
            return CMSService.getMultiDataConfig("qc_chat_test_config")?.getString("sse_bucket")
                ?.let {
                    runCatching {
                        JsonCodec.json.decodeFromString<JsonObject>( it)
                    }.getOrNull()
                }
                ?: origin.parseExtra(source)
        }
        return origin.parseExtra(source)
    }
}
