package com.alrivik.chat.config.cms

import app.text.AgentConfig
import app.text.StringHolder
import com.alrivik.chat.config.AgentConfigRequest
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfig
import com.alrivik.chat.config.ConfigLoader
import com.alrivik.chat.config.ConfigQuery
import com.alrivik.chat.config.ConfigResponse
import com.alrivik.chat.config.ProviderUpdateResult
import com.uc.sdk.cms.data.CMSData
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The chat config of an agent from its CMS entry [cmsResCode]: the first entry's agent
 * configuration. Without a resource code there is no entry and so no config.
 */
class AgentConfigCmsProviderImpl(
    val bizId: BizType,
    val cmsResCode: String?,
) : ConfigLoader, AgentConfigCmsProvider {

    private val coreProvider: AgentCoreConfigCmsProvider? =
        cmsResCode?.takeIf { it.isNotEmpty() }?.let { AgentCoreConfigCmsProvider(bizId, it, this) }

    override fun createAgentConfig(data: CMSData<AgentConfigCMS>): ChatConfig? {
        val json = data.bizDataList?.firstOrNull()?.agent_config ?: return null
        val source = StringHolder()
        source.text = "cms"
        return AgentConfig(bizId, json, source)
    }

    override suspend fun fetchConfig(request: AgentConfigRequest): ConfigResponse =
        ConfigResponse(coreProvider?.requestConfig(request.checkRemote || request.forceRemote))

    override fun reset() {
        coreProvider?.clearConfig()
    }

    override suspend fun loadConfig(request: AgentConfigRequest): ConfigResponse = fetchConfig(request)

    /** Updates by query are not supported here; the answer is the loader's default refusal. */
    override suspend fun fetchConfig(query: ConfigQuery): ProviderUpdateResult? =
        suspendCoroutineUninterceptedOrReturn { cont ->
            ConfigLoader.FallbackDefaults.fetchConfigDefault(this, query, cont)
        }

    override fun createConfig(request: AgentConfigRequest?): ConfigResponse =
        ConfigResponse(coreProvider?.currentConfig())
}
