/*
 * Wraps another ChatConfig and passes every getter through to it, except the scene config. The
 * scene config is a copy made once at construction. It hides the agent menu, shows the session
 * title as the logo, turns the close button into a back button and puts the title in the last
 * slot.
 */
package com.alrivik.chat.config.cms.main

import com.alrivik.chat.component.AgentMenuStyle
import com.alrivik.chat.component.CloseBtnStyle
import com.alrivik.chat.component.LogoViewStyle
import com.alrivik.chat.config.ASRConfig
import com.alrivik.chat.config.AgentMeta
import com.alrivik.chat.config.ActionDelegateConfig
import com.alrivik.chat.config.ChatConfig
import com.alrivik.chat.config.ConfigPayload
import com.alrivik.chat.config.ContentStatementConfig
import com.alrivik.chat.config.InputBarConfig
import com.alrivik.chat.config.ModelInfo
import com.alrivik.chat.config.PromptConfig
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.SceneConfig
import com.alrivik.chat.config.TextConfig
import com.alrivik.chat.config.TtsConfig2
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.input.instruction.SuggestionGroup
import reader.callback.MultiModalConfig

/**
 * The SceneConfig arguments are positional, so their order must match its constructor; the
 * replaced slots are the fourth, sixth, seventh and last, and all others come from the original's
 * scene config.
 */
class SessionTitleAgentConfig(
    private val original: ChatConfig,
    sessionTitle: String
) : ChatConfig {

    // Copy of the original scene config with no agent menu, the session title as logo and a back button
    private val titleBarConfig = SceneConfig(
        original.sceneConfig.delegateConfig,
        original.sceneConfig.sceneType,
        original.sceneConfig.recordConfig,
        AgentMenuStyle.NO,
        original.sceneConfig.modelConfig,
        LogoViewStyle.SESSION_TITLE_TYPE,
        CloseBtnStyle.BACK,
        original.sceneConfig.itemList,
        original.sceneConfig.textConfig,
        original.sceneConfig.styleConfig,
        original.sceneConfig.agentConfig,
        original.sceneConfig.uploadConfig,
        original.sceneConfig.ttsConfig,
        original.sceneConfig.actionDelegateConfig,
        original.sceneConfig.instructionConfig,
        original.sceneConfig.fallbackConfig,
        original.sceneConfig.toolConfig,
        sessionTitle
    )

    override fun getRecordConfig(): ModelInfo = original.recordConfig

    override fun getModelConfig(): MultiModalConfig = original.modelConfig

    override fun getToolConfig() = original.toolConfig

    override fun getSearchConfig() = original.searchConfig

    override fun getAgentConfig(): ASRConfig = original.agentConfig

    override fun getTtsConfig(): TtsConfig2 = original.ttsConfig

    override fun getUploadConfig(): UploadConfig = original.uploadConfig

    override fun getItemList(): List<ResInfo> = original.itemList

    /**
     * Returns the copy made at construction, so if the original later returns a different scene
     * config, this wrapper does not see it.
     */
    override fun getSceneConfig(): SceneConfig = titleBarConfig

    /**
     * The wrapper has no payload of its own; it returns whatever the original gives.
     */
    override fun getVoiceConfig(): ConfigPayload = original.voiceConfig

    /**
     * The titled wrapper and the original report the same cache key, so anything keyed by it
     * treats them as one config.
     */
    override fun getCacheKey(): String = original.cacheKey

    override fun getTextConfig(): TextConfig = original.textConfig

    override fun getStyleConfig(): AgentMeta = original.styleConfig

    override fun getActionDelegateConfig(): InputBarConfig? = original.actionDelegateConfig

    override fun getPromptConfig(): PromptConfig = original.promptConfig

    override fun getDelegateConfig(): ActionDelegateConfig? = original.delegateConfig

    /**
     * The instruction config passes straight through, so any prompt choice the original makes
     * still applies under the title bar.
     */
    override fun getInstructionConfig(): SuggestionGroup = original.instructionConfig

    override fun getFallbackConfig(): ContentStatementConfig? = original.fallbackConfig

}
