package com.alrivik.chat_native.config.agentplaza

import adapter.NativeAgentConfig
import adapter.TextHolder
import com.alibaba.fastjson.JSON
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.json.AgentMetaJSON
import com.alrivik.chat_native.config.AgentConfig
import com.alrivik.chat_native.config.AgentConfigProvider
import com.alrivik.chat_native.config.ConfigRequest
import com.alrivik.chat_native.config.ConfigResult
import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The agent config of a biz as the agent plaza (the chat API's agent service, see
 * [AgentChatHostConfig]) publishes it, asked for under the biz's [sourceId] when it has one.
 * A fetched config is kept: the cached answer is the kept one, and a fetch that does not force a
 * refresh returns it without asking again. A failed request keeps what was there before.
 */
class AgentPlazaConfigProvider(
    val bizId: BizType,
    val sourceId: String? = null,
) : AgentConfigProvider {

    @Volatile
    private var config: AgentConfig? = null

    override fun loadCached(request: ConfigRequest?): ConfigResult {
        val kept = config
        return ConfigResult(kept != null, kept)
    }

    override suspend fun fetchConfig(request: ConfigRequest): ConfigResult {
        val kept = config
        if (kept != null && !request.forceRefresh) {
            return ConfigResult(true, kept)
        }
        requestConfig()?.let { config = it }
        val latest = config
        return ConfigResult(latest != null, latest)
    }

    override fun release() {
        config = null
    }

    /**
     * Asks the agent service for the agent's configuration; null when the request fails, the
     * service refuses (a code other than 0) or sends no configuration.
     */
    private suspend fun requestConfig(): AgentConfig? {
        val params = LinkedHashMap<String, String>()
        params["biz_id"] = bizId.bizId
        bizId.agentId?.takeIf { it.isNotEmpty() }?.let { params["agent_id"] = it }
        sourceId?.takeIf { it.isNotEmpty() }?.let { params["source_id"] = it }
        val url = AgentChatHostConfig.getChatApiHost().trimEnd('/') + PATH_AGENT_CONFIG
        val body = suspendCancellableCoroutine<String?> { cont ->
            NetClient.post(url, params, mapOf("Content-Type" to "application/json"), TIMEOUT_MS, TIMEOUT_MS, object : HttpCallback {
                override fun onResponse(response: HttpResponse) {
                    if (cont.isActive) cont.resume(if (response.httpCode == 200) response.jsonData else null)
                }

                override fun onFailure(code: Int, message: String?) {
                    if (cont.isActive) cont.resume(null)
                }
            })
        } ?: return null
        return try {
            val json = JSON.parseObject(body) ?: return null
            if (json.getIntValue("code") != 0) return null
            val data = json.getJSONObject("data") ?: return null
            val agent = (data.getJSONObject("agent_config") ?: data).toJavaObject(AgentMetaJSON::class.java)
                ?: return null
            val source = TextHolder()
            source.text = SOURCE_AGENT_PLAZA
            NativeAgentConfig(bizId, agent, source)
        } catch (e: Exception) {
            null
        }
    }

    private companion object {
        const val PATH_AGENT_CONFIG = "/api/agent/config"
        const val SOURCE_AGENT_PLAZA = "agent_plaza"
        const val TIMEOUT_MS = 15_000
    }
}
