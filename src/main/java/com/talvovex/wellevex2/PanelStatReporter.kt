package com.talvovex.wellevex2

import android.os.SystemClock
import app.stat.StatReporter
import com.talvovex.wellevex2.tab.common.func.WelleVexFuncItem
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import search.aipicvideo.MellaZoVideoItem

/**
 * Stats of the creation panel (its tabs, options, templates, uploads and the generate button).
 * Every event carries where the panel was opened from (enter_from, entry) and, where the caller
 * knows it, the panel type ("ai_image", "ai_video" ...).
 */
object PanelStatReporter : StatReporter {

    private const val KEY_SHOW_TIME = "panel_show_time"

    override val pageName: String
        get() = "Page_ai_mobile_panel"

    override val sceneName: String
        get() = "ai_mobile_panel"

    override val categoryName: String
        get() = "ai_mobile_pic"

    /** The panel opened; the open time is kept in the params for reportPanelStayTime. */
    @JvmStatic
    fun reportPanelCreate(params: PanelOpenParams?, tab: MellaZoVideoItem?) {
        params?.params?.put(KEY_SHOW_TIME, SystemClock.uptimeMillis())
        statCustom("panel", "create", "panel_create", tabArgs(params, tab))
    }

    /** The panel (or one of its tabs) was shown. */
    @JvmStatic
    fun reportPanelExpose(params: PanelOpenParams?, tab: MellaZoVideoItem?) {
        statExpose("panel", "panel_expose", tabArgs(params, tab))
    }

    /** The panel closed: the time since reportPanelCreate, skipped when it never opened. */
    @JvmStatic
    fun reportPanelStayTime(params: PanelOpenParams?) {
        val showTime = params?.params?.remove(KEY_SHOW_TIME) as? Long ?: return
        val args = base(params)
        args["stay_time"] = (SystemClock.uptimeMillis() - showTime).toString()
        statCustom("panel", "stay", "panel_stay_time", args)
    }

    @JvmStatic
    fun reportHideClick(params: PanelOpenParams?) {
        statClick("hide", "panel_hide_click", base(params))
    }

    @JvmStatic
    fun reportTabClick(params: PanelOpenParams?, tab: MellaZoVideoItem?) {
        statClick("tab", "panel_tab_click", tabArgs(params, tab))
    }

    @JvmStatic
    fun reportVoiceInputClick(params: PanelOpenParams?, panelType: String?) {
        statClick("voice", "voice_input_click", base(params, panelType))
    }

    @JvmStatic
    fun reportBgmTagClick(params: PanelOpenParams?, panelType: String?) {
        statClick("bgm", "bgm_tag_click", base(params, panelType))
    }

    /** An aspect ratio / size option clicked; ratio is the option's text. */
    @JvmStatic
    fun reportAspectRatioClick(params: PanelOpenParams?, panelType: String?, ratio: String?) {
        val args = base(params, panelType)
        args["ratio"] = ratio.orEmpty()
        statClick("ratio", "aspect_ratio_click", args)
    }

    /** A switch option flipped on the tab named label. */
    @JvmStatic
    fun reportSwitchOptionClick(params: PanelOpenParams?, label: String?) {
        val args = base(params)
        args["tab_name"] = label.orEmpty()
        statClick("switch_option", "switch_option_click", args)
    }

    /** A seek-bar option changed on the tab named label. */
    @JvmStatic
    fun reportSeekBarOptionChange(params: PanelOpenParams?, label: String?) {
        val args = base(params)
        args["tab_name"] = label.orEmpty()
        statClick("seekbar_option", "seekbar_option_change", args)
    }

    /** The AI sound (dubbing) switch clicked; selected is its new state. */
    @JvmStatic
    fun reportAiSoundModeClick(params: PanelOpenParams?, panelType: String?, selected: Boolean) {
        val args = base(params, panelType)
        args["status"] = if (selected) "1" else "0"
        statClick("ai_sound", "ai_sound_mode_click", args)
    }

    /** The model-settings view shown for the model (its id and its name, either may be unknown). */
    @JvmStatic
    fun reportModelSettingsExpose(params: PanelOpenParams?, panelType: String?, model: String?, modelName: String?) {
        val args = base(params, panelType)
        args["model"] = model.orEmpty()
        args["model_name"] = modelName.orEmpty()
        statExpose("model_settings", "model_settings_expose", args)
    }

    /** A model picked in the model settings. */
    @JvmStatic
    fun reportModelSettingsModelClick(params: PanelOpenParams?, panelType: String?, model: String?, modelName: String?) {
        val args = base(params, panelType)
        args["model"] = model.orEmpty()
        args["model_name"] = modelName.orEmpty()
        statClick("model_settings", "model_settings_model_click", args)
    }

    /** The model-select entry of the function list shown. */
    @JvmStatic
    fun reportModelSelectExpose(params: PanelOpenParams?, item: WelleVexFuncItem?, panelType: String?) {
        statExpose("model_select", "model_select_expose", funcArgs(params, item, panelType))
    }

    /** The model-select entry clicked; source is the function list's source. */
    @JvmStatic
    fun reportModelSelectClick(params: PanelOpenParams?, item: WelleVexFuncItem?, source: String?) {
        val args = funcArgs(params, item, null)
        args["source"] = source.orEmpty()
        statClick("model_select", "model_select_click", args)
    }

    /** A template card shown (click = false) or clicked (click = true) at position. */
    @JvmStatic
    fun reportTemplateCard(source: String?, params: PanelOpenParams?, item: WelleVex2TemplateData?, click: Boolean, position: Int) {
        val args = base(params)
        args["source"] = source.orEmpty()
        args["template_id"] = item?.id.orEmpty()
        args["template_name"] = item?.name ?: item?.title.orEmpty()
        args["template_type"] = item?.type.orEmpty()
        args["position"] = position.toString()
        if (click) {
            statClick("template", "template_card_click", args)
        } else {
            statExpose("template", "template_card_expose", args)
        }
    }

    /** The "edit" entry of the template list shown (click = false) or clicked (click = true). */
    @JvmStatic
    fun reportEditAction(params: PanelOpenParams?, click: Boolean, source: String?) {
        val args = base(params)
        args["source"] = source.orEmpty()
        if (click) {
            statClick("edit", "edit_click", args)
        } else {
            statExpose("edit", "edit_expose", args)
        }
    }

    /** The upload button clicked on the tab, with the files already chosen. */
    @JvmStatic
    fun statUploadClick(params: PanelOpenParams?, tabName: String?, fileCount: Int, panelType: String?) {
        val args = base(params, panelType)
        args["tab_name"] = tabName.orEmpty()
        args["file_count"] = fileCount.toString()
        statClick("upload", "upload_click", args)
    }

    /**
     * The generate button: the query, the number of files and their (encoded, ";"-joined) URLs,
     * the style (features) and polish ids, the two switches the caller passes, extra stat values,
     * and the request's own parameters (their text values are reported as they are).
     */
    @JvmStatic
    fun reportGenerateClick(
        params: PanelOpenParams?,
        panelType: String?,
        query: String?,
        fileCount: Int,
        fileUrl: String?,
        features: String?,
        fromTemplate: Boolean?,
        polishId: String?,
        regenerate: Boolean?,
        extra: Map<String, String>?,
        requestParams: Map<String, Any?>?
    ) {
        val args = base(params, panelType)
        args["query"] = query.orEmpty()
        args["file_count"] = fileCount.toString()
        args["file_url"] = fileUrl.orEmpty()
        args["features"] = features.orEmpty()
        args["polish_id"] = polishId.orEmpty()
        args["from_template"] = if (fromTemplate == true) "1" else "0"
        args["regenerate"] = if (regenerate == true) "1" else "0"
        requestParams?.forEach { (key, value) ->
            if (value is String || value is Number || value is Boolean) {
                args[key] = value.toString()
            }
        }
        extra?.let { args.putAll(it) }
        statClick("generate", "generate_click", args)
    }

    private fun base(params: PanelOpenParams?, panelType: String? = null): HashMap<String, String> {
        val args = HashMap<String, String>()
        args["ev_ct"] = categoryName
        if (params != null) {
            args["enter_from"] = params.enterFrom.orEmpty()
            args["entry"] = params.entry.orEmpty()
        }
        if (panelType != null) {
            args["panel_type"] = panelType
        }
        return args
    }

    private fun tabArgs(params: PanelOpenParams?, tab: MellaZoVideoItem?): HashMap<String, String> {
        val args = base(params)
        args["tab_name"] = tab?.label.orEmpty()
        args["tab_title"] = tab?.title.orEmpty()
        return args
    }

    private fun funcArgs(params: PanelOpenParams?, item: WelleVexFuncItem?, panelType: String?): HashMap<String, String> {
        val args = base(params, panelType)
        args["func_key"] = item?.key.orEmpty()
        args["func_name"] = item?.title.orEmpty()
        return args
    }
}
