/*
 * Builds an agent configuration once, in its constructor, from parsed metadata JSON: identity
 * fields, theme, input limits, speech settings, upload and content options and a collected
 * resource list. Missing JSON values fall back to empty strings, empty lists, null colors, false
 * or fixed defaults. Icon and background images are resolved through the business type and shared
 * between the theme, the intro settings and the resource list.
 */
package adapter

import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.input.instruction.SuggestionGroup
import com.alrivik.chat_native.config.AgentConfig
import com.alrivik.chat_native.config.AgentExtra
import com.alrivik.chat_native.config.AsrConfig
import com.alrivik.chat_native.config.ContentConfig
import com.alrivik.chat_native.config.ExtraConfig
import com.alrivik.chat_native.config.PolicyConfig
import com.alrivik.chat_native.config.RuntimeConfig
import com.alrivik.chat_native.config.SettingsConfig
import com.alrivik.chat_native.config.ThemeConfig
import com.alrivik.chat_native.config.createResInfo
import com.alrivik.chat.config.json.AgentMetaJSON
import reader.callback.MultiModalConfig

/**
 * The optional holder supplies aliceId; without it that id is an empty string.
 */
class NativeAgentConfig(biz: BizType, json: AgentMetaJSON, str: TextHolder?) : AgentConfig {

    override var state: ExtraConfig = ExtraConfig()
    override val meta: AgentExtra
    override val appearance: ThemeConfig
    override val inputLimit: PolicyConfig
    override val speechToText: AsrConfig
    override val textToSpeech: RuntimeConfig
    override val intro: SettingsConfig
    override val uploadConfig: UploadConfig
    override val contentConfig: ContentConfig
    override val resources = mutableListOf<ResInfo>()
    override val bizConfig: BizType = biz

    /**
     * Starts empty; nothing in this class assigns it.
     */
    override var agentKey = ""
    override val moreInput: MultiModalConfig

    init {
        val agentName = json.agent_name ?: ""
        val agentId = json.agent_id ?: ""
        val version = "1.0"
        // A missing or non-numeric last_modify_time becomes 0.
        val lastModifyTime = ConfigParser.parseLong(json.last_modify_time, 0)
        val aliceId = str?.text ?: ""
        val agentType = json.agent_type ?: emptyList()

        meta = AgentExtra(agentId, agentName, version, json.description ?: "", lastModifyTime, agentType, aliceId)

        // Each image is converted only if the JSON names one, so either may be null.
        val iconInfo = json.icon?.let { bizConfig.createResInfo(it, ResType.IMAGE) }
        val backgroundInfo = json.background?.let { bizConfig.createResInfo(it, ResType.IMAGE) }
        val features = json.features
        val uploadConfig: UploadConfig = features?.file_upload.converFileUploadConfig(bizConfig)
        // Collects the icon first, then the background; suggestion resources are appended after
        // these later.
        val imageResInfo = mutableListOf<ResInfo>().apply {
            if (iconInfo != null) {
                add(iconInfo)
            }

            if (backgroundInfo != null) {
                add(backgroundInfo)
            }
        }
        resources.addAll(imageResInfo)
        val contentConfig: ContentConfig = features?.content.convertContentConfig()
        val backgroundColor = ConfigParser.parseColor(json.background_color)
        val disableAppTheme = ConfigParser.parseBoolean(json.disable_app_theme, false)
        val inputbarShadowColor = ConfigParser.parseColor(json.inputbar_shadow_color)
        val keepAliveNotificationTitle = json.keep_alive_notification_title
        appearance = ThemeConfig(
            iconInfo,
            backgroundInfo,
            backgroundColor,
            disableAppTheme,
            inputbarShadowColor,
            keepAliveNotificationTitle
        )
        this.uploadConfig = uploadConfig
        this.contentConfig = contentConfig
        // Reads this.uploadConfig, so it has to stay after that property is assigned.
        moreInput = features?.more_input.toMultiModal(this.uploadConfig)
        // Defaults to 10000 when features, the input bar or its max length is absent.
        val maxLength = features?.input_text_bar?.max_input_length ?: 10000
        inputLimit = PolicyConfig(maxLength)
        // With no user prompts an empty group is used, so no suggestion resources are added.
        val suggestion: SuggestionGroup = features?.user_prompts?.converSuggestion(bizConfig) ?: SuggestionGroup()
        speechToText = features?.speech_to_text.toAsrConfig()
        textToSpeech = features?.text_to_speech.toRuntimeConfig()
        // Gets the same icon resource already placed in the theme.
        intro = json.toSettingsConfig(iconInfo)
        features?.inspiration?.convert()
        resources.addAll(suggestion.configs)
        features?.input_text_bar.convertInputTextBar()
        features?.chat_action_delegate.convertChatActionDelegate()
        features?.content_statement?.convert()
    }

}
