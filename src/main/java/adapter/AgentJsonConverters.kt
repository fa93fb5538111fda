package adapter

import com.alibaba.fastjson.JSONObject
import com.alrivik.chat.config.ASRConfig
import com.alrivik.chat.config.ActionDelegateConfig
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.InputBarConfig
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.TtsConfig2
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.config.UploadConfigParser
import com.alrivik.chat.config.json.AgentMetaJSON
import com.alrivik.chat.config.json.UserPrompt
import com.alrivik.chat.input.instruction.InstructionItem
import com.alrivik.chat.input.instruction.SuggestionGroup
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat_native.config.AsrConfig
import com.alrivik.chat_native.config.ContentConfig
import com.alrivik.chat_native.config.RuntimeConfig
import com.alrivik.chat_native.config.SettingsConfig
import com.alrivik.chat_native.config.createResInfo
import reader.callback.MultiModalConfig

/*
 * The converters NativeAgentConfig reads the sections of an AgentMetaJSON with. A section that is
 * absent gives its default config. The tree names no keys inside the "more input", speech and
 * read-aloud sections, so those give their defaults until their keys are known.
 */

/** The file upload section; the uploads are filed under [biz] unless the section names a biz. */
fun JSONObject?.converFileUploadConfig(biz: BizType): UploadConfig {
    val config = this?.let { UploadConfigParser.parse(it.toJSONString()) } ?: UploadConfig()
    return if (config.bizId.isEmpty()) config.copy(bizId = biz.bizId) else config
}

fun AgentMetaJSON.Content?.convertContentConfig(): ContentConfig = ContentConfig(this?.url ?: "")

/**
 * The "more" input section: no input type is offered (the tree names none of the section's keys);
 * the uploads follow [uploadConfig].
 */
fun JSONObject?.toMultiModal(uploadConfig: UploadConfig): MultiModalConfig =
    MultiModalConfig(emptyList<MoreInputType>(), uploadConfig)

/** The prompt suggestions: one instruction per configured item, with the items' logos as resources. */
fun List<UserPrompt>.converSuggestion(biz: BizType): SuggestionGroup {
    val instructions = mutableListOf<InstructionItem>()
    val resources = mutableListOf<ResInfo>()
    for (group in this) {
        for (prompt in group.items ?: emptyList()) {
            val logo = prompt.logo?.takeIf { it.isNotEmpty() }?.let { biz.createResInfo(it, ResType.IMAGE) }
            val logoNight = prompt.logoNight?.takeIf { it.isNotEmpty() }?.let { biz.createResInfo(it, ResType.IMAGE) }
            logo?.let(resources::add)
            logoNight?.let(resources::add)
            instructions += InstructionItem().apply {
                instructionId = prompt.id
                text = prompt.title
                value = prompt.prompt
                url = prompt.url
                this.logo = logo
                icon = logo
                iconNight = logoNight
            }
        }
    }
    return SuggestionGroup().apply {
        items = instructions
        configs = resources
    }
}

/** Speech input: the default (on, no biz id); the tree names none of the section's keys. */
fun JSONObject?.toAsrConfig(): AsrConfig = ASRConfig()

/** Reading answers aloud: off (the default); the tree names none of the section's keys. */
fun JSONObject?.toRuntimeConfig(): RuntimeConfig = TtsConfig2(false)

fun AgentMetaJSON.toSettingsConfig(icon: ResInfo?): SettingsConfig = SettingsConfig(icon)

/** The input bar section; null when the agent has none. */
fun AgentMetaJSON.InputTextBar?.convertInputTextBar(): InputBarConfig? = this?.let { InputBarConfig() }

/** The chat action delegate section; null when the agent has none. */
fun JSONObject?.convertChatActionDelegate(): ActionDelegateConfig? = this?.let { ActionDelegateConfig() }
