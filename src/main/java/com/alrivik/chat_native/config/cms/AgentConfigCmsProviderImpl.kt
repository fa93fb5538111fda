package com.alrivik.chat_native.config.cms

import adapter.NativeAgentConfig
import adapter.TextHolder
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.cms.AgentConfigCMS
import com.alrivik.chat_native.config.AgentConfig
import com.alrivik.chat_native.config.AgentConfigProvider
import com.alrivik.chat_native.config.ConfigRequest
import com.alrivik.chat_native.config.ConfigResult
import com.uc.sdk.cms.data.CMSData

/**
 * The agent config of a biz from its CMS entry, looked up under the biz's [sourceId]. Without a
 * source id there is no entry, and so no config.
 */
class AgentConfigCmsProviderImpl(
    val bizType: BizType,
    val sourceId: String?,
) : AgentConfigProvider, AgentConfigCmsConverter {

    private val coreProvider: AgentCoreConfigCmsProvider? =
        sourceId?.takeIf { it.isNotEmpty() }?.let { AgentCoreConfigCmsProvider(bizType, it, this) }

    override fun loadCached(request: ConfigRequest?): ConfigResult {
        val config = coreProvider?.cachedConfig()
        return ConfigResult(config != null, config)
    }

    override suspend fun fetchConfig(request: ConfigRequest): ConfigResult {
        val config = coreProvider?.fetch(request.forceRefresh)
        return ConfigResult(config != null, config)
    }

    override fun release() {
        coreProvider?.release()
    }

    /** Builds the config from the first entry's agent configuration; null when there is none. */
    override fun convert(cmsData: CMSData<AgentConfigCMS>): AgentConfig? {
        val json = cmsData.bizDataList?.firstOrNull()?.agent_config ?: return null
        val source = TextHolder()
        source.text = SOURCE_CMS
        return NativeAgentConfig(bizType, json, source)
    }

    private companion object {
        const val SOURCE_CMS = "cms"
    }
}
