/*
 * Builds agent configurations for one business type from CMS data. Caching, fetching and release
 * are handed to an AgentCoreConfigCmsProvider, which receives this provider as its converter.
 * convert takes the first CMS entry's agent_config and wraps it in a JSON adapter. It can also
 * serialize that config into the adapter's agentKey, then returns a ConfigWrapper whose properties
 * read from the adapter.
 */
package com.alrivik.chat_native.config.cms.main

import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.data.CMSData
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat_native.config.AgentConfig
import com.alrivik.chat_native.config.AgentConfigProvider
import com.alrivik.chat_native.config.AgentExtra
import com.alrivik.chat_native.config.AsrConfig
import com.alrivik.chat_native.config.BaseConfig
import com.alrivik.chat_native.config.ConfigRequest
import com.alrivik.chat_native.config.ConfigResult
import com.alrivik.chat_native.config.ContentConfig
import com.alrivik.chat_native.config.ExtraConfig
import com.alrivik.chat_native.config.PolicyConfig
import com.alrivik.chat_native.config.RuntimeConfig
import com.alrivik.chat_native.config.SettingsConfig
import com.alrivik.chat_native.config.ThemeConfig
import com.alrivik.chat.config.cms.AgentConfigCMS
import com.alrivik.chat_native.config.cms.AgentConfigCmsConverter
import com.alrivik.chat_native.config.cms.AgentCoreConfigCmsProvider
import adapter.NativeAgentConfig as AgentConfigJsonAdapter
import adapter.TextHolder
import logging.Logger
import reader.callback.MultiModalConfig

class MainBizAgentConfigCmsProvider(
    val bizId: BizType,
    private val baseConfig: BaseConfig,
) : AgentConfigProvider, AgentConfigCmsConverter {

    /**
     * The core provider gets a key built from the business and agent ids, plus this object as its
     * converter.
     */
    private val coreProvider = AgentCoreConfigCmsProvider(bizId, "cms_main_${bizId.bizId}_${bizId.agentId}_config", this)
    private val instructionModel = CmsMainBizInstructionSource.INSTANCE

    /**
     * Every getter reads the adapter on each access, so later changes to the adapter show through;
     * only content and extras are fixed when the wrapper is built.
     */
    class ConfigWrapper(
        private val jsonAdapter: AgentConfigJsonAdapter,
        // instruction and instructionModel are accepted but not read here
        instruction: String?,
        instructionModel: CmsMainBizInstructionSource
    ) : AgentConfig {

        override val bizId: BizType
            get() = jsonAdapter.bizConfig

        override val settings: SettingsConfig
            get() = jsonAdapter.intro
        override val model: MultiModalConfig
            get() = jsonAdapter.moreInput
        override val appearance: ThemeConfig
            get() = jsonAdapter.appearance
        override val limits: AgentExtra
            get() = jsonAdapter.meta
        override val source: ContentConfig
            get() = jsonAdapter.contentConfig
        override val items: List<ResInfo>
            get() = jsonAdapter.resources
        override val runtime: RuntimeConfig
            get() = jsonAdapter.textToSpeech
        override val options: AsrConfig
            get() = jsonAdapter.speechToText
        override val uploadConfig: UploadConfig
            get() = jsonAdapter.uploadConfig
        override val policy: PolicyConfig
            get() = jsonAdapter.inputLimit
        /**
         * Captured once at construction, so agentKey must already be set on the adapter
         * beforehand, as convert does.
         */
        override val content: String = jsonAdapter.agentKey
        override val extras: ExtraConfig = ExtraConfig()
    }

    override fun loadCached(request: ConfigRequest?): ConfigResult {
        val config = coreProvider.cachedConfig()
        // The success flag is true only when a cached config exists; otherwise the result carries
        // null.
        return ConfigResult(config != null, config)
    }

    override suspend fun fetchConfig(request: ConfigRequest): ConfigResult {
        // forceRefresh is passed straight to the core provider; the result is built the same way
        // as in loadCached.
        val config = coreProvider.fetch(request.forceRefresh)
        return ConfigResult(config != null, config)
    }

    override fun release() {
        coreProvider.release()
    }

    override fun convert(cmsConfig: CMSData<AgentConfigCMS>): AgentConfig? {
        val request = TextHolder()
        request.text = "cms"
        // Returns null when bizDataList is empty or its first entry has no agent_config; later
        // entries are ignored.
        val agentConfig = cmsConfig.bizDataList.firstOrNull()?.agent_config ?: return null
        val jsonAdapter = AgentConfigJsonAdapter(bizId, agentConfig, request)
        // When skipAgentJson is set, agentKey keeps whatever value the adapter constructor gave
        // it.
        if (!baseConfig.skipAgentJson) {
            try {
                jsonAdapter.agentKey = JSON.toJSONString(agentConfig)
            } catch (e: Exception) {
                // A serialization failure is only logged; conversion still returns a wrapper, with
                // agentKey unchanged.
                Logger.error("convert json object error", e)
            }
        }
        return ConfigWrapper(jsonAdapter, baseConfig.instruction, instructionModel)
    }

}
