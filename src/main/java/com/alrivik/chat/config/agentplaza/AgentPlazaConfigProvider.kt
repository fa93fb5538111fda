package com.alrivik.chat.config.agentplaza

import app.text.AgentConfig
import app.text.StringHolder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alrivik.chat.config.AgentConfigRequest
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfig
import com.alrivik.chat.config.ConfigLoader
import com.alrivik.chat.config.ConfigQuery
import com.alrivik.chat.config.ConfigResponse
import com.alrivik.chat.config.ProviderUpdateResult
import com.alrivik.chat.config.json.AgentMetaJSON
import com.alrivik.chat_native.config.agentplaza.AgentChatHostConfig
import com.bririlin.kmp.base.net.HttpCallback
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The chat config of an agent as the agent plaza (the chat API's agent service) publishes it: the
 * agent of [bizId], under the CMS resource code [cmsResCode] when it has one. The config is kept
 * once fetched; a request that does not ask for the remote one gets the kept one when there is
 * one, otherwise the service is asked.
 */
class AgentPlazaConfigProvider(
    val bizId: BizType,
    val cmsResCode: String? = null,
) : ConfigLoader {

    @Volatile
    private var config: ChatConfig? = null

    override fun reset() {
        config = null
    }

    override suspend fun loadConfig(request: AgentConfigRequest): ConfigResponse {
        val kept = config
        if (kept != null && !request.checkRemote && !request.forceRemote) {
            return ConfigResponse(kept)
        }
        // A failed request keeps what was there before.
        requestConfig()?.let { config = it }
        return ConfigResponse(config)
    }

    /** Updates by query are not supported here; the answer is the loader's default refusal. */
    override suspend fun fetchConfig(query: ConfigQuery): ProviderUpdateResult? =
        suspendCoroutineUninterceptedOrReturn { cont ->
            ConfigLoader.FallbackDefaults.fetchConfigDefault(this, query, cont)
        }

    override fun createConfig(request: AgentConfigRequest?): ConfigResponse = ConfigResponse(config)

    /**
     * Asks the agent service for the agent's configuration; null when the request fails, the
     * service refuses (a code other than 0) or sends no configuration.
     */
    private suspend fun requestConfig(): ChatConfig? {
        val params = LinkedHashMap<String, String>()
        params["biz_id"] = bizId.bizId
        bizId.agentId?.takeIf { it.isNotEmpty() }?.let { params["agent_id"] = it }
        cmsResCode?.takeIf { it.isNotEmpty() }?.let { params["res_code"] = it }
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
            val data: JSONObject = json.getJSONObject("data") ?: return null
            val agent = (data.getJSONObject("agent_config") ?: data).toJavaObject(AgentMetaJSON::class.java)
                ?: return null
            val source = StringHolder()
            source.text = "agent_plaza"
            AgentConfig(bizId, agent, source)
        } catch (e: Exception) {
            null
        }
    }

    private companion object {
        const val PATH_AGENT_CONFIG = "/api/agent/config"
        const val TIMEOUT_MS = 15_000
    }
}
