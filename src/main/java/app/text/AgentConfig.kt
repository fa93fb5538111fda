/*
 * Builds a ChatConfig from an AgentMetaJSON in a single pass in init, substituting defaults for
 * missing fields. Only the input bar, action delegate and content statement configs can be null.
 * The icon and background are parsed once and shared by the resource list, the theme ModelInfo and
 * the scene config. The getters return what init built; only the agent id and extra config change
 * later, through their setters.
 */
package app.text

import com.alrivik.chat.config.ASRConfig
import com.alrivik.chat.config.ActionDelegateConfig
import com.alrivik.chat.config.AgentMeta
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfig
import com.alrivik.chat.config.ConfigPayload
import com.alrivik.chat.config.ContentConfig
import com.alrivik.chat.config.ContentStatementConfig
import com.alrivik.chat.config.InputBarConfig
import com.alrivik.chat.config.InspirationConfig
import com.alrivik.chat.config.ModelInfo
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.SceneConfig
import com.alrivik.chat.config.TextConfig
import com.alrivik.chat.config.TtsConfig2
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.config.UrlUtils
import adapter.converFileUploadConfig
import adapter.convertChatActionDelegate
import adapter.convertInputTextBar
import adapter.converSuggestion
import adapter.toMultiModal
import com.alrivik.chat.config.json.AgentMetaJSON
import com.alrivik.chat.input.instruction.SuggestionGroup
import reader.callback.MultiModalConfig

class AgentConfig(
    private val bizContext: BizType,
    json: AgentMetaJSON,
    holder: StringHolder?
) : ChatConfig {
    /**
     * Starts empty and is changed only by setAgentId, not by json.agent_id; getCacheKey returns
     * it.
     */
    private var agentId: String
    private val agentInfo: AgentMeta
    private val headerConfig: ModelInfo
    private val uploadConfig: UploadConfig
    private val contentConfig: ContentConfig
    private val moreInput: MultiModalConfig
    private val inputLimit: TextConfig
    /**
     * Holds the icon, then the background, then the instruction configs; getItemList hands out
     * this same mutable list.
     */
    private val resources: MutableList<ResInfo>
    private val instructions: SuggestionGroup
    /**
     * Stays an empty ConfigPayload until setExtraConfig replaces it; getVoiceConfig returns it.
     */
    private var extraConfig: ConfigPayload
    private val speechToText: ASRConfig
    private val textToSpeech: TtsConfig2
    private val inputAssist: SceneConfig
    private val inspirationConfig: InspirationConfig
    private val inputTextBar: InputBarConfig?
    private val chatActionDelegate: ActionDelegateConfig?
    private val contentStatement: ContentStatementConfig?

    init {
        agentId = ""
        extraConfig = ConfigPayload()
        val agentIdValue = json.agent_id ?: ""
        val agentNameValue = json.agent_name ?: ""
        val descriptionValue = json.description ?: ""
        // A missing or non-numeric modify time becomes 0.
        val updateTimeValue = ConfigValueParser.parseLong(json.last_modify_time, 0)
        val updateInfoValue = holder?.text ?: ""
        val agentTypeValue = json.agent_type ?: emptyList()
        agentInfo = AgentMeta(
            agentIdValue,
            agentNameValue,
            "1.0",
            descriptionValue,
            updateTimeValue,
            agentTypeValue,
            updateInfoValue
        )

        // Each image is parsed only when present, and a null result is simply left out of the
        // resources.
        val iconInfo = json.icon?.let {
            UrlUtils.parseResInfo(bizContext, it, ResType.IMAGE)
        }
        val bgInfo = json.background?.let {
            UrlUtils.parseResInfo(bizContext, it, ResType.IMAGE)
        }

        val fileUpload = json.features?.file_upload
        // Called on a possibly null value without ?., so the extension receives null when features
        // or file_upload is missing.
        uploadConfig = fileUpload.converFileUploadConfig(bizContext)

        val contentResources = mutableListOf<ResInfo>()

        if (iconInfo != null) {
            contentResources.add(iconInfo)
        }
        if (bgInfo != null) {
            contentResources.add(bgInfo)
        }

        // This is the same list object, so the later addAll on resources also fills
        // contentResources.
        resources = contentResources

        contentConfig = ContentConfig(json.features?.content?.url ?: "")

        // Colors become null when missing or malformed, and disable_app_theme defaults to false.
        val themeConfig = ModelInfo(
            iconInfo,
            bgInfo,
            ConfigValueParser.parseColor(json.background_color),
            ConfigValueParser.parseBoolean(json.disable_app_theme, false),
            ConfigValueParser.parseColor(json.inputbar_shadow_color),
            json.keep_alive_notification_title
        )
        headerConfig = themeConfig

        val more = json.features?.more_input
        // Takes uploadConfig as input, so it must be built after it.
        moreInput = more.toMultiModal(uploadConfig)

        // Without a max_input_length, the limit is 10000.
        val inputLimitValue = json.features?.input_text_bar?.max_input_length ?: 10000
        inputLimit = TextConfig(inputLimitValue)

        instructions = json.features?.user_prompts?.let {
            it.converSuggestion(bizContext)
        } ?: SuggestionGroup()

        // The speech configs are not read from the JSON; TtsConfig2 is always built with false.
        speechToText = ASRConfig()
        textToSpeech = TtsConfig2(false)
        // Receives the already parsed icon, so it must come after iconInfo.
        inputAssist = PromptConverter.toSceneConfig(json, iconInfo)
        inspirationConfig = json.features?.inspiration?.convert() ?: InspirationConfig()

        // Appends after the icon and background; for example, an icon, no background and two
        // instruction configs give three items.
        resources.addAll(instructions.configs)
        inputTextBar = json.features?.input_text_bar.convertInputTextBar()
        chatActionDelegate = json.features?.chat_action_delegate.convertChatActionDelegate()
        // Stays null when content_statement is absent.
        contentStatement = json.features?.content_statement?.convert()
    }

    override fun getRecordConfig(): ModelInfo {
        return headerConfig
    }

    override fun getUploadConfig(): UploadConfig {
        return uploadConfig
    }

    override fun getModelConfig(): MultiModalConfig {
        return moreInput
    }

    override fun getToolConfig(): ContentConfig {
        return contentConfig
    }

    override fun getSearchConfig(): BizType {
        return bizContext
    }

    override fun getAgentConfig(): ASRConfig {
        return speechToText
    }

    override fun getTtsConfig(): TtsConfig2 {
        return textToSpeech
    }

    override fun getItemList(): List<ResInfo> {
        return resources
    }

    override fun getSceneConfig(): SceneConfig {
        return inputAssist
    }

    override fun getVoiceConfig(): ConfigPayload {
        return extraConfig
    }

    /**
     * Serialized with fastjson once at construction, after init; any thrown error leaves it null,
     * so getJson then returns null.
     */
    private val jsonText: String? = runCatching { com.alibaba.fastjson.JSON.toJSONString(json) }.getOrNull()

    override fun getJson(): String? = jsonText

    override fun getCacheKey(): String {
        return agentId
    }

    override fun getTextConfig(): TextConfig {
        return inputLimit
    }

    override fun getStyleConfig(): AgentMeta {
        return agentInfo
    }

    override fun getActionDelegateConfig(): InputBarConfig? {
        return inputTextBar
    }

    override fun getPromptConfig(): InspirationConfig {
        return inspirationConfig
    }

    override fun getDelegateConfig(): ActionDelegateConfig? {
        return chatActionDelegate
    }

    override fun getInstructionConfig(): SuggestionGroup {
        return instructions
    }

    override fun getFallbackConfig(): ContentStatementConfig? {
        return contentStatement
    }

    /**
     * Readers that already fetched getVoiceConfig keep the previous payload object.
     */
    fun setExtraConfig(config: ConfigPayload) {
        extraConfig = config
    }

    /**
     * Until this is called, getCacheKey returns an empty string.
     */
    fun setAgentId(id: String) {
        agentId = id
    }
}
