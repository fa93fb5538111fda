/*
 * Builds chat configs from CMS data for one business type and hands fetching, loading, clearing
 * and the current config to a core provider. The core provider is created with a CMS key made from
 * the type and subType of bizId, and this provider passes itself in as the third argument.
 * createAgentConfig takes the first CMS entry's agent_config and wraps it in an AgentConfig. For
 * non-native base configs it also stores the raw JSON, and then wraps the result in
 * InstructionAgentConfig so the instruction scene can override suggestions.
 */
package com.alrivik.chat.config.cms.main

import app.text.AgentConfig
import app.text.StringHolder
import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.data.CMSData
import com.alrivik.chat.config.ASRConfig
import com.alrivik.chat.config.AgentConfigRequest
import com.alrivik.chat.config.AgentConstantConfig
import com.alrivik.chat.config.AgentMeta
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ActionDelegateConfig
import com.alrivik.chat.config.ChatConfig
import com.alrivik.chat.config.ConfigLoader
import com.alrivik.chat.config.ConfigPayload
import com.alrivik.chat.config.ConfigQuery
import com.alrivik.chat.config.ConfigResponse
import com.alrivik.chat.config.ContentConfig
import com.alrivik.chat.config.ContentStatementConfig
import com.alrivik.chat.config.InputBarConfig
import com.alrivik.chat.config.ModelInfo
import com.alrivik.chat.config.PromptConfig
import com.alrivik.chat.config.ProviderUpdateResult
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.SceneConfig
import com.alrivik.chat.config.TextConfig
import com.alrivik.chat.config.TtsConfig2
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.config.cms.AgentConfigCMS
import com.alrivik.chat.config.cms.AgentConfigCmsProvider
import com.alrivik.chat.config.cms.AgentCoreConfigCmsProvider
import com.alrivik.chat.input.instruction.SuggestionGroup
import logging.Logger2
import reader.callback.MultiModalConfig
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class MainBizAgentConfigCmsProvider(val bizId: BizType, private val baseConfig: AgentConstantConfig) : ConfigLoader, AgentConfigCmsProvider {

    /**
     * The key holds both type and subType, so two business types that share a type but differ in
     * subType read different CMS entries.
     */
    private val coreProvider = AgentCoreConfigCmsProvider(
        bizId,
        "cms_main_${bizId.type}_${bizId.subType}_config",
        this
    )

    private val instructionModel = CmsMainInstructionProvider

    /**
     * Only the first bizDataList entry counts, and later entries are ignored. An empty list, or a
     * null agent_config, returns null and no config is built.
     */
    override fun createAgentConfig(data: CMSData<AgentConfigCMS>): ChatConfig? {
        val key = StringHolder()
        key.text = "cms"
        return data.bizDataList.firstOrNull()?.agent_config?.let {
            val jsonAdapter = AgentConfig(bizId, it, key)
            // Non-native configs also keep the raw agent JSON
            if (!baseConfig.native) {
                // A serialization failure is logged and swallowed, so the config is still built,
                // just without the raw JSON set.
                try {
                    jsonAdapter.setAgentId(JSON.toJSONString(it))
                } catch (e: Exception) {
                    Logger2.error("convert json object error", e)
                }
            }
            // baseConfig.instructionScene becomes the instruction key; when it is null,
            // instructions come only from the JSON config.
            InstructionAgentConfig(jsonAdapter, baseConfig.instructionScene, instructionModel)
        }
    }

    /**
     * Clears whatever the core provider holds; it does not fetch anything again.
     */
    override fun reset() = coreProvider.clearConfig()

    /**
     * Only checkRemote is passed from the request; the rest of the request has no effect here.
     */
    override suspend fun fetchConfig(request: AgentConfigRequest): ConfigResponse =
        ConfigResponse(coreProvider.requestConfig(request.checkRemote))

    /**
     * Loading is the same as fetching, so both paths give the same result for the same request.
     */
    override suspend fun loadConfig(request: AgentConfigRequest): ConfigResponse = fetchConfig(request)

    /** Updates by query are not supported here; the answer is the loader's default refusal. */
    override suspend fun fetchConfig(query: ConfigQuery): ProviderUpdateResult? =
        suspendCoroutineUninterceptedOrReturn { cont ->
            ConfigLoader.FallbackDefaults.fetchConfigDefault(this, query, cont)
        }

    /**
     * The request is ignored; the result is the core provider's current config, with no fetch.
     */
    override fun createConfig(request: AgentConfigRequest?): ConfigResponse =
        ConfigResponse(coreProvider.currentConfig())

    /**
     * Passes every getter through to the JSON adapter except two. The voice config is its own
     * payload. The instruction config comes from queryPrompt with the key and the adapter's
     * searchConfig, and falls back to the adapter's instructionConfig when the key is null or
     * queryPrompt returns null.
     */
    class InstructionAgentConfig(
        private val jsonAdapter: AgentConfig,
        private val instructionKey: String?,
        private val instructionModel: CmsMainInstructionProvider
    ) : ChatConfig {

        // The cache key is read once when the wrapper is built, so later changes to the adapter's
        // key are not seen.
        private val agentKey = jsonAdapter.cacheKey
        // A fresh, empty payload for each wrapper, not read from the JSON; getVoiceConfig returns
        // this same object every time.
        private val extraState = ConfigPayload()

        override fun getRecordConfig(): ModelInfo = jsonAdapter.recordConfig
        override fun getModelConfig(): MultiModalConfig = jsonAdapter.modelConfig
        override fun getToolConfig(): ContentConfig = jsonAdapter.toolConfig
        override fun getSearchConfig(): BizType = jsonAdapter.searchConfig
        override fun getAgentConfig(): ASRConfig = jsonAdapter.agentConfig
        override fun getTtsConfig(): TtsConfig2 = jsonAdapter.ttsConfig
        override fun getUploadConfig(): UploadConfig = jsonAdapter.uploadConfig
        override fun getItemList(): List<ResInfo> = jsonAdapter.itemList
        override fun getSceneConfig(): SceneConfig = jsonAdapter.sceneConfig
        override fun getVoiceConfig(): ConfigPayload = extraState
        override fun getCacheKey(): String = agentKey
        override fun getTextConfig(): TextConfig = jsonAdapter.textConfig
        override fun getStyleConfig(): AgentMeta = jsonAdapter.styleConfig
        override fun getActionDelegateConfig(): InputBarConfig? = jsonAdapter.actionDelegateConfig
        override fun getPromptConfig(): PromptConfig = jsonAdapter.promptConfig
        override fun getDelegateConfig(): ActionDelegateConfig? = jsonAdapter.delegateConfig
        // The instruction scene's prompt wins; otherwise fall back to the JSON config's own
        override fun getInstructionConfig(): SuggestionGroup = jsonAdapter.let { json ->
            instructionKey?.let { instructionModel.queryPrompt(it, json.searchConfig) } ?: json.instructionConfig
        }
        override fun getFallbackConfig(): ContentStatementConfig? = jsonAdapter.fallbackConfig
    }
}
