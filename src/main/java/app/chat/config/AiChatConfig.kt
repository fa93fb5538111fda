package app.chat.config

import android.net.Uri
import app.bridge2.AiOfficeManagerProvider
import com.bririlin.browser.R
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSData
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.chat_native.ChatPredictCMS
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkdownAnimConfig
import com.alrivik.chat_native.contentview.chatlist.ui.parseJsonString
import com.alrivik.chat_native.input.cms.ChatTitleCms
import com.alrivik.chat_native.input.cms.HiContentWrapper
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.SystemUtil

/**
 * Each lazy below reads its CMS key once, on first access, and keeps that value for the rest of
 * the process. A CMS change after that takes effect only after a restart. The getters further down
 * that call CMSService directly re-read on every call instead.
 */
object AiChatConfig {
    /**
     * Only the exact string "1" enables a flag. Values such as "true" or "yes" read as false.
     */
    private val notSupportCardShown = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_show_not_support_card", "1")
    }
    private val imeFlowDialog = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_ime_flow_dialog", "1")
    }
    private val voiceSwitchNewAsr = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_voice_switch_new_asr", "1")
    }
    private val nativeMode = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_native_mode", "1")
    }
    private val keepAliveInstance = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_keepalive_instance", "0")
    }
    private val swipeExit = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_enable_swipe_exit", "1")
    }
    private val toolsBarSort = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_enable_tools_bar_sort", "0")
    }
    /**
     * Entries are separated by ";;". The getter returns the raw string, so a caller that splits it
     * must use the same separator.
     */
    private val relatedDocPathList = lazy {
        CMSService.getInstance().getParamConfig("cms_chat_related_doc_path_list", "video-page-710;;midpage-317")
    }
    /**
     * Uses the same ";;" separator as relatedDocPathList.
     */
    private val relatedDocIdStartList = lazy {
        CMSService.getInstance().getParamConfig("cms_chat_related_doc_id_start_list", "26_;;27_")
    }
    /**
     * The default is a fixed base URL with three query parameters appended. A CMS value replaces
     * the whole URL, parameters included.
     */
    private val aiTrackDetailUrl = lazy {
        val builder = Uri.parse("http://www.app.example").buildUpon()
        builder.appendQueryParameter("qk_biz", "ai_chat")
        builder.appendQueryParameter("qk_module", "ai_track")
        builder.appendQueryParameter("biz_id", "ai_track")
        CMSService.getInstance().getParamConfig("ai_chat_v2_ai_track_detail_url", builder.build().toString())
    }
    private val userFirstInputVoice = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_user_first_input_voice", "0")
    }
    /**
     * The default holds two %s slots. A CMS override should keep the same count, because
     * String.format throws when there are fewer arguments than slots.
     */
    private val translateQueryFormat = lazy {
        CMSServiceUtil.getParam("cms_chat_native_translate_query_format", "帮我把这段文本翻译成%s：“%s”")
    }
    private val translateInputHint = lazy {
        CMSServiceUtil.getParam("cms_chat_native_translate_input_hint", "输入你要翻译的文本")
    }
    private val chatPredictConfig = lazy {
        // Malformed JSON, or a payload that doesn't map to ChatPredictCMS, yields null instead of
        // an exception. That null is cached like any other value.
        runCatching {
            CMSServiceUtil.getParam(
                "chat_predict_duration_list",
                "{\n  \"generate_image\":16000,\n  \"ai_office\":16000\n}"
            ).parseJsonString(ChatPredictCMS::class.java)
        }.getOrNull()
    }
    /**
     * The CMS key wins. When it is unset, the resource string is used, and the literal covers the
     * case where the resource lookup returns null.
     */
    private val singleInputHint = lazy {
        CMSServiceUtil.getParam(
            "cms_chat_native_single_input_hint",
            ResourceUtil.getString(R.string.ai_chat_input_single_hint_default) ?: "聊天、搜索或文件问答"
        )
    }
    /**
     * Resolved in the same order as singleInputHint: CMS key first, then the resource string, then
     * the literal.
     */
    private val chatInputHint = lazy {
        CMSServiceUtil.getParam(
            "cms_chat_native_input_hint",
            ResourceUtil.getString(R.string.ai_chat_input_hint_default) ?: "发消息..."
        )
    }
    private val drsContinueQuery = lazy {
        CMSServiceUtil.getParam("cms_chat_native_drs_continue_query", "开始研究")
    }
    private val autoSwitchVoice = lazy {
        CMSServiceUtil.getParamInt("cms_chat_native_story_auto_switch_voice", 1) == 1
    }
    private val aiWriteOutlineAnim = lazy {
        CMSServiceUtil.getParamInt("cms_chat_native_enable_ai_write_outline_anim", 0) == 1
    }
    private val shareMaxHeight = lazy {
        // The CMS value must parse as an Int, because toInt throws on anything else. The lazy
        // keeps no value after a throw, so the next access tries the read again.
        CMSService.getInstance().getParamConfig("cd_ai_chat_share_max_height", "10000").toInt()
    }
    /**
     * The config holds seconds and the result is milliseconds: "600" becomes 600 * 1000 = 600000.
     * A non-numeric value falls back to 600 seconds instead of throwing.
     */
    private val paaRefreshInterval = lazy {
        (CMSService.getInstance().getParamConfig("chat_paa_refresh_background_interval", "600").toLongOrNull()
            ?: 600L) * 1000
    }
    private val preload = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_enable_preload", "1")
    }
    private val preloadOnExit = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_enable_preload_onexit", "0")
    }
    private val fpsStat = lazy {
        "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_enable_fps_stat", "1")
    }
    private val cacheView = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_cache_view", "1")
    }
    private val fixImeShow = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_fix_ime_show", "1")
    }
    private val inputBgHeightBp = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_add_input_bg_height_bp", "0")
    }
    private val mdLoadingDelay = lazy {
        CMSServiceUtil.getParamLong("cms_ai_chat_md_loading_delay", 1000L)
    }
    /** Long markdown that streams in is shown cut and in steps instead of re-rendered on every update. */
    private val mdDelay = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_ai_chat_enable_md_delay", "1")
    }
    private val reportOpenParams = lazy {
        "1" == CMSService.getInstance().getParamConfig("ai_chat_v2_enable_report_open_params", "1")
    }
    /**
     * Gated on isMdSelectTextEnabled(), so turning off select-text also turns off merge-text,
     * whatever this key says. When the key is unset, the default comes from MarkdownAnimConfig.
     */
    private val mdMergeText = lazy {
        isMdSelectTextEnabled() && "1" == CMSService.getInstance().getParamConfig(
            "cms_chat_enable_md_merge_text",
            if (MarkdownAnimConfig.INSTANCE.isMergeTextEnable()) "1" else "0"
        )
    }
    private val mdMergeTextOnTyping = lazy {
        // This is the last link in the chain select-text → merge-text → merge-on-typing. It can
        // only be true when both earlier flags are true.
        isMdMergeTextEnabled() && "1" == CMSService.getInstance().getParamConfig(
            "cms_chat_enable_md_merge_text_on_typing",
            if (MarkdownAnimConfig.INSTANCE.isMergeTextOnTypingEnable()) "1" else "0"
        )
    }
    private val mdSelectText = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_md_select_text", "1")
    }
    private val mdRender = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_md_render", "0")
    }

    private val mdTextAnim = lazy {
        "1" == CMSService.getInstance().getParamConfig(
            "cms_chat_enable_md_text_anim",
            if (MarkdownAnimConfig.INSTANCE.isAnimEnable()) "1" else "0"
        )
    }
    /**
     * When the CMS key is unset, the default is taken from the AiOfficeManagerProvider config and
     * not from a literal.
     */
    private val mdSoftBreakAddNewLine = lazy {
        "1" == CMSService.getInstance().getParamConfig(
            "cms_chat_enable_md_soft_break_add_new_line",
            AiOfficeManagerProvider.getInstance().getConfig("chat_enable_md_soft_break_add_new_line", "1")
        )
    }
    private val imageChatHint = lazy {
        // The default is the resource string. Unlike the input hints, it has no literal fallback
        // if the lookup returns null.
        CMSServiceUtil.getParam("cms_ai_chat_img_default_text", ResourceUtil.getString(R.string.ai_chat_input_hint_image))
    }
    private val docDefaultText = lazy {
        CMSServiceUtil.getParam("cms_ai_chat_doc_default_text", ResourceUtil.getString(R.string.ai_chat_file_sum))
    }
    private val drsDefaultText = lazy {
        CMSServiceUtil.getParam("cms_ai_chat_drs_default_text", ResourceUtil.getString(R.string.ai_chat_drs_sum))
    }
    private val aiWriteDefaultHint = lazy {
        CMSServiceUtil.getParam("cms_ai_chat_ai_write_default_hint", "输入写作的主题和要求")
    }
    private val inteChatSlideClose = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_inte_chat_slide_close", "1")
    }
    private val webChatStartupMemory = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_enable_web_chat_startup_memory", "0")
    }
    private val unloginTips = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_unlogin_tips", "1")
    }
    private val mdImmediateOutput = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_md_enable_immediate_output", "1")
    }
    private val mdMaxAnimTime = lazy {
        CMSServiceUtil.getParamLong("cms_chat_md_max_anim_time", 200L)
    }
    private val mdMinAnimTime = lazy {
        CMSServiceUtil.getParamLong("cms_chat_md_min_anim_time", 100L)
    }
    private val mdMaxNextWaveDelay = lazy {
        CMSServiceUtil.getParamInt("md_max_next_wave_delay", 50)
    }
    private val mdMinNextWaveDelay = lazy {
        CMSServiceUtil.getParamInt("md_min_next_wave_delay", 20)
    }
    private val drsResearchTips = lazy {
        CMSServiceUtil.getParam(
            "cms_ai_chat_drs_research_tips",
            "研究过程大约需要10分钟，在此期间你可以继续向我提问其他问题或离开对话，研究不会终止。研究完成后我会发送消息通知你。"
        )
    }
    private val aiWriteLongCard = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_ai_write_enable_long_card", "1")
    }
    private val statOpenFps = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_stat_open_fps", "1")
    }
    private val limitHeight = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_ai_enable_limit_height", "1")
    }
    private val mdLatexScrollable = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_md_latex_scrollable", "1")
    }
    private val deeplinkQwenHome = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_deeplink_qwenhome", "0")
    }
    private val defaultDeeplinkQwenHome = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_default_deeplink_qwenhome", "0")
    }
    private val scrollPosFix = lazy {
        "1" == CMSService.getInstance().getParamConfig("ai_chat_enable_scroll_pos_fix", "1")
    }
    private val cameraNotifyDegrade = lazy {
        "1" == CMSService.getInstance().getParamConfig("ai_chat_is_open_camera_notify_degrade", "0")
    }
    private val stopLongCardAnim = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_stop_long_card_anim", "1")
    }
    private val aiWriterLongMainTextDefaultTime = lazy {
        // Same rule as shareMaxHeight: the value must be a decimal integer or toInt throws.
        CMSService.getInstance().getParamConfig("ai_writer_long_main_text_def_time", "120").toInt()
    }
    private val catchAccessibility = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_catch_accessibility", "1")
    }
    private val imeResetMultiWindow = lazy {
        "1" == CMSService.getInstance().getParamConfig("cms_chat_enable_ime_reset_multiwindow", "1")
    }

    @JvmStatic
    fun isNotSupportCardShown(): Boolean {
        return notSupportCardShown.value
    }

    @JvmStatic
    fun isImeFlowDialogEnabled(): Boolean {
        return imeFlowDialog.value
    }

    @JvmStatic
    fun isVoiceSwitchNewAsrEnabled(): Boolean {
        return voiceSwitchNewAsr.value
    }

    @JvmStatic
    fun isNativeModeEnabled(): Boolean {
        return nativeMode.value
    }

    @JvmStatic
    fun isKeepAliveInstanceEnabled(): Boolean {
        return keepAliveInstance.value
    }

    @JvmStatic
    fun isSwipeExitEnabled(): Boolean {
        return swipeExit.value
    }

    @JvmStatic
    fun isToolsBarSortEnabled(): Boolean {
        return toolsBarSort.value
    }

    @JvmStatic
    fun getRelatedDocPathList(): String {
        return relatedDocPathList.value
    }

    @JvmStatic
    fun getRelatedDocIdStartList(): String {
        return relatedDocIdStartList.value
    }

    @JvmStatic
    fun getAiTrackDetailUrl(): String {
        return aiTrackDetailUrl.value
    }

    @JvmStatic
    fun isUserFirstInputVoiceEnabled(): Boolean {
        return userFirstInputVoice.value
    }

    @JvmStatic
    fun getTranslateQueryFormat(): String {
        return translateQueryFormat.value
    }

    @JvmStatic
    fun getTranslateInputHint(): String {
        return translateInputHint.value
    }

    @JvmStatic
    fun getChatPredictConfig(): ChatPredictCMS? {
        return chatPredictConfig.value
    }

    /** Whether the intent prediction config (chat_predict_duration_list) is in force: it parsed. */
    val isPredictEnabled: Boolean
        get() = chatPredictConfig.value != null

    @JvmStatic
    fun getSingleInputHint(): String {
        return singleInputHint.value
    }

    @JvmStatic
    fun getChatInputHint(): String {
        return chatInputHint.value
    }

    @JvmStatic
    fun getDrsContinueQuery(): String {
        return drsContinueQuery.value
    }

    @JvmStatic
    fun isAutoSwitchVoiceEnabled(): Boolean {
        return autoSwitchVoice.value
    }

    @JvmStatic
    fun isAiWriteOutlineAnimEnabled(): Boolean {
        return aiWriteOutlineAnim.value
    }

    @JvmStatic
    fun getShareMaxHeight(): Int {
        return shareMaxHeight.value
    }

    @JvmStatic
    fun getPaaRefreshInterval(): Long {
        return paaRefreshInterval.value
    }

    @JvmStatic
    fun isPreloadEnabled(): Boolean {
        return preload.value
    }

    @JvmStatic
    fun isPreloadOnExitEnabled(): Boolean {
        return preloadOnExit.value
    }

    @JvmStatic
    fun isFpsStatEnabled(): Boolean {
        return fpsStat.value
    }

    @JvmStatic
    fun isCacheViewEnabled(): Boolean {
        return cacheView.value
    }

    @JvmStatic
    fun isFixImeShowEnabled(): Boolean {
        return fixImeShow.value
    }

    @JvmStatic
    fun isInputBgHeightBpEnabled(): Boolean {
        return inputBgHeightBp.value
    }

    @JvmStatic
    fun isMdDelayEnabled(): Boolean {
        return mdDelay.value
    }

    @JvmStatic
    fun getMdLoadingDelay(): Long {
        return mdLoadingDelay.value
    }

    @JvmStatic
    fun isReportOpenParamsEnabled(): Boolean {
        return reportOpenParams.value
    }

    @JvmStatic
    fun isMdMergeTextEnabled(): Boolean {
        return mdMergeText.value
    }

    @JvmStatic
    fun isMdMergeTextOnTypingEnabled(): Boolean {
        return mdMergeTextOnTyping.value
    }

    @JvmStatic
    fun isMdSelectTextEnabled(): Boolean {
        return mdSelectText.value
    }

    @JvmStatic
    fun isMdTextAnimEnabled(): Boolean {
        return mdTextAnim.value
    }

    @JvmStatic
    fun isMdSoftBreakAddNewLineEnabled(): Boolean {
        return mdSoftBreakAddNewLine.value
    }

    @JvmStatic
    fun getImageChatHint(): String {
        return imageChatHint.value
    }

    @JvmStatic
    fun getDocDefaultText(): String {
        return docDefaultText.value
    }

    @JvmStatic
    fun getDrsDefaultTextResource(): String {
        return drsDefaultText.value
    }

    @JvmStatic
    fun getAiWriteDefaultHint(): String {
        return aiWriteDefaultHint.value
    }

    @JvmStatic
    fun isInteChatSlideCloseEnabled(): Boolean {
        return inteChatSlideClose.value
    }

    @JvmStatic
    fun isWebChatStartupMemoryEnabled(): Boolean {
        return webChatStartupMemory.value
    }

    @JvmStatic
    fun isUnloginTipsEnabled(): Boolean {
        return unloginTips.value
    }

    @JvmStatic
    fun isMdImmediateOutputEnabled(): Boolean {
        return mdImmediateOutput.value
    }

    @JvmStatic
    fun getMdMaxAnimTime(): Long {
        return mdMaxAnimTime.value
    }

    @JvmStatic
    fun getMdMinAnimTime(): Long {
        return mdMinAnimTime.value
    }

    @JvmStatic
    fun getMdMaxNextWaveDelay(): Int {
        return mdMaxNextWaveDelay.value
    }

    @JvmStatic
    fun getMdMinNextWaveDelay(): Int {
        return mdMinNextWaveDelay.value
    }

    /** Whether every open-camera notice of the single-line bar opens the camera; off unless configured. */
    @JvmStatic
    fun isMdRenderEnabled(): Boolean {
        return mdRender.value
    }

    @JvmStatic
    fun getDrsResearchTips(): String {
        return drsResearchTips.value
    }

    @JvmStatic
    fun isAiWriteLongCardEnabled(): Boolean {
        return aiWriteLongCard.value
    }

    @JvmStatic
    fun isStatOpenFpsEnabled(): Boolean {
        return statOpenFps.value
    }

    @JvmStatic
    fun isLimitHeightEnabled(): Boolean {
        return limitHeight.value
    }

    @JvmStatic
    fun isMdLatexScrollableEnabled(): Boolean {
        return mdLatexScrollable.value
    }

    @JvmStatic
    fun isScrollPosFixEnabled(): Boolean {
        return scrollPosFix.value
    }

    @JvmStatic
    fun isCameraNotifyDegradeEnabled(): Boolean {
        return cameraNotifyDegrade.value
    }

    @JvmStatic
    fun isStopLongCardAnimEnabled(): Boolean {
        return stopLongCardAnim.value
    }

    @JvmStatic
    fun getAiWriterLongMainTextDefaultTime(): Int {
        return aiWriterLongMainTextDefaultTime.value
    }

    @JvmStatic
    fun isImeResetMultiWindowEnabled(): Boolean {
        return imeResetMultiWindow.value
    }

    @JvmStatic
    fun isCatchAccessibilityEnabled(): Boolean {
        return catchAccessibility.value
    }

    @JvmStatic
    fun isDeeplinkChatHomeEnabled(): Boolean {
        return deeplinkQwenHome.value
    }

    @JvmStatic
    fun isDefaultDeeplinkChatHomeEnabled(): Boolean {
        return defaultDeeplinkQwenHome.value
    }

    fun isForceLoginAndBindPhone(): Boolean {
        // The default is on for debug builds and for the preset bids, and off otherwise. The debug
        // check runs first, so debug builds skip the bid lookup. An explicit CMS value overrides
        // both cases.
        val defaultValue = if (SystemUtil.isDebug()) {
            "1"
        } else if (isPresetBid()) {
            "1"
        } else {
            "0"
        }
        return "1" == CMSService.getInstance().getParamConfig("cd_ai_chat_force_login_and_bind_phone", defaultValue)
    }

    // Builds for these bids force login and phone binding by default.
    private fun isPresetBid(): Boolean {
        val bid = AiOfficeManagerProvider.getInstance().getBid()
        // An exact string match, so a bid with extra whitespace or another format is not treated
        // as preset.
        return bid == "37258" || bid == "37263" || bid == "35823" || bid == "37235"
    }

    fun getLiveDeeplink(): String {
        return CMSService.getInstance().getParamConfig(
            "cd_ai_chat_live_deeplink",
            "https://live.app.example/apps/applive/routes/applive?uc_param_str=dsdnfrprpfbivesspcgimibtbmnijblauputogpintnwnnsn&uc_biz_str=OPT:BACK_BTN_STYLE@0|OPT:TOOLBAR_STYLE@0|OPT:W_PAGE_REFRESH@0|OPT:SAREA@0|OPT:IMMERSIVE@1|OPT:NIGHT_MODE_MASK@0|OPT:W_ENTER_ANI@1|OPT:qk_long_clk@1|OPT:WEB_MENU_DISABLE@0|qk_enable_gesture:false&webCompass=true&compass_params=name:appliveH5pars&entry=chat_ai_tool&\$kps_info"
        )
    }

    fun isDocResourceAnswerRetryDisabled(): Boolean {
        // The result is inverted. The switch turns retry on, and this returns whether retry is
        // off. The default "false" therefore means retry is disabled. toBoolean accepts only
        // "true", ignoring case, so any other value also disables retry.
        return !CMSService.getInstance()
            .getParamConfig("cms_ai_chat_doc_resource_answer_retry_switch", "false").toBoolean()
    }

    fun getNativeReportUrl(): String {
        return CMSService.getInstance().getParamConfig(
            "cd_ai_chat_native_report",
            "https://vt.app.example/blm/nps-web-dialog-1131/index?uc_biz_str=S%253Acustom%7COPT%253ABACK_BTN_STYLE%25400%7COPT%253ASAREA%25400%7COPT%253AIMMERSIVE%25401%7Cqk_enable_gesture%253Afalse%7COPT%253AS_BAR_MODE%25400%7COPT%253AW_PAGE_REFRESH%25400&webCompass=true&sceneId=app_native_chat_report&js=https%3A%2F%2Fcdn.app.example%2Fnps%2Fnps-ui-kit%2F0.0.19%2Fdefault.06935.js&css=https%3A%2F%2Fcdn.app.example%2Fnps%2Fnps-ui-kit%2F0.0.19%2Fdefault.f6277.css&options=%7B%7D&params=%7B%7D"
        )
    }

    fun getListCacheViewSize(): Int {
        // Read on every call. A non-numeric value falls back to 8.
        return CMSService.getInstance().getParamConfig("chat_native_list_cache_view_size", "8").toIntOrNull() ?: 8
    }

    fun getMdSearchUrl(): String? {
        // Has no default, so this returns null whenever the key is unset.
        return CMSService.getInstance().getParamConfig("chat_md_search_url", null)
    }

    fun isMoreSessionHistoryEnabled(): Boolean {
        // Matches "true" ignoring case. Any other value, including "1", reads as false.
        return CMSService.getInstance().getParamConfig("chat_native_more_session_history", "true").toBoolean()
    }

    fun getFlavorChangeOneOff(): CMSMultiData<ChatTitleCms>? {
        // Returns null when no multi-data config is present.
        return CMSService.getInstance().getMultiDataConfig("ai_chat_flavor_change_one_off", ChatTitleCms::class.java)
    }

    fun getTopicPaaAutoCreateDuration(): Long {
        // A non-numeric value falls back to 1800.
        return CMSService.getInstance().getParamConfig("cms_chat_topic_paa_auto_create_duration", "1800")
            .toLongOrNull() ?: 1800L
    }

    fun getWelcomeTitle(): CMSData<HiContentWrapper>? {
        // Returns null when no data config is present.
        return CMSService.getInstance().getDataConfig("cms_chat_welcome_title", HiContentWrapper::class.java)
    }

    fun isCheckUpgradeEnabled(): Boolean {
        // Only "true", ignoring case, enables this check.
        return CMSService.getInstance().getParamConfig("cms_chat_native_check_upgrade", "false").toBoolean()
    }

    fun isCardHidden(cardType: String): Boolean {
        // These types are always hidden. The CMS list can add types but cannot unhide these.
        val defaultHideList = listOf(
            "deep_research_source_web_1", "deep_research_report_1",
            "deep_research_source_web", "deep_research_source", "deep_research_source_group_pro",
            "deep_research_clarify_1", "deep_research_step_1", "deep_research_source_group_web"
        )
        // The CMS default names two types that the built-in list already covers, so an unset key
        // hides nothing extra.
        val paramConfig = CMSService.getInstance()
            .getParamConfig("cd_ai_chat_hide_list", "deep_research_source_web_1,deep_research_report_1")
        // Entries are trimmed, so "a, b" and "a,b" give the same list.
        val hideList = paramConfig!!.split(",").map { it.trim() }
        return defaultHideList.contains(cardType) || hideList.contains(cardType)
    }

    fun isPcSupportCard(cardType: String): Boolean {
        // The empty default splits into a single empty entry, so no real card type matches. Unset
        // means no card is PC-supported.
        val paramConfig = CMSService.getInstance().getParamConfig("cd_ai_chat_pc_support_card_list", "")
        val supportList = paramConfig!!.split(",").map { it.trim() }
        return supportList.contains(cardType)
    }

    /**
     * The tree names no remote key for the deep research slide switch, so it stays at its
     * default, off.
     */
    @JvmStatic
    fun isDeepResearchSlideEnabled(): Boolean {
        return false
    }

    /**
     * Hint for a deep research query with a document attached. The tree names no remote key for
     * it, so it stays at its default, empty.
     */
    @JvmStatic
    fun getDrsHint(): String {
        return ""
    }

    /**
     * Hint for a deep research query with an image attached. The tree names no remote key for it,
     * so it stays at its default, empty.
     */
    @JvmStatic
    fun getDrsProcessHint(): String {
        return ""
    }

    // Resolves the cached values needed first so later reads are cheap.
    fun preloadConfig() {
        // Each call forces its lazy to resolve. After this, the listed values are fixed for the
        // process.
        isImeFlowDialogEnabled()
        getChatInputHint()
        isKeepAliveInstanceEnabled()
        isSwipeExitEnabled()
        getSingleInputHint()
        isToolsBarSortEnabled()
        getImageChatHint()
        getDocDefaultText()
    }
}
