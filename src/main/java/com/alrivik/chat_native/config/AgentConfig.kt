package com.alrivik.chat_native.config

import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.UploadConfig
import reader.callback.MultiModalConfig

/**
 * The configuration of one chat agent: its biz, its description, look, input limits, speech
 * settings, intro, upload and content rules, resources and input modes.
 *
 * Implementers name the parts in one of two ways (meta or limits, inputLimit or policy, ...);
 * each name of a pair reads the other, so an implementer overrides one name of every pair.
 */
interface AgentConfig {

    val appearance: ThemeConfig

    val uploadConfig: UploadConfig

    val bizConfig: BizType get() = bizId
    val bizId: BizType get() = bizConfig

    val meta: AgentExtra get() = limits
    val limits: AgentExtra get() = meta

    val inputLimit: PolicyConfig get() = policy
    val policy: PolicyConfig get() = inputLimit

    val speechToText: AsrConfig get() = options
    val options: AsrConfig get() = speechToText

    val textToSpeech: RuntimeConfig get() = runtime
    val runtime: RuntimeConfig get() = textToSpeech

    val intro: SettingsConfig get() = settings
    val settings: SettingsConfig get() = intro

    val contentConfig: ContentConfig get() = source
    val source: ContentConfig get() = contentConfig

    val resources: List<ResInfo> get() = items
    val items: List<ResInfo> get() = resources

    val state: ExtraConfig get() = extras
    val extras: ExtraConfig get() = state

    val agentKey: String get() = content
    val content: String get() = agentKey

    val moreInput: MultiModalConfig get() = model
    val model: MultiModalConfig get() = moreInput

    /** The chat's CMS switches (reading aloud). */
    val chatCmsData: ChatCmsData get() = ChatCmsData

    fun uploadConfig(): UploadConfig = uploadConfig
}
