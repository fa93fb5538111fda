/*
 * Shows the AI subtitle section of the video subtitle panel as a ConstraintLayout inflated from
 * one layout, with its child views looked up once in init. bindState reads the AI check data in
 * SubtitleState and picks one of four displays: a not-supported notice, a
 * transcription-in-progress notice, a title that requests an AI subtitle, or the subtitle list
 * with a source-language reselect row. The list comes from bindSubtitleList, which builds its rows
 * with buildSubtitleList. User choices leave the view only through the callbacks given to
 * bindState; updateState routes them to a SubtitleController as intents when one was given.
 */
package com.alrivik.feature.player.subtitle.viewai

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.JvmOverloads
import cloud.normerel.ui.SubtitleAdapter
import app.subtitle.intent.SubtitleIntent
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController

/**
 * The theme value is passed unchanged to each SubtitleAdapter this view creates; the primary
 * constructor defaults it to 1.
 */
class VideoSubtitlePanelAiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val theme: Int = 1
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val titleLayout: LinearLayout
    private val logoView: ImageView
    private val tipsView: ImageView
    private val subtitleList: RecyclerView
    private val sourceLanguageView: View
    private val reselectIcon: ImageView
    private val reselectText: TextView
    /**
     * Replaced by a new adapter on every bindSubtitleList call, so no selection carries over
     * between binds.
     */
    private var subtitleAdapter: SubtitleAdapter<AiSubtitleInfo>? = null
    /**
     * Set only by the secondary constructor; with the primary constructor it stays null and
     * updateState does nothing.
     */
    private var controller: SubtitleController? = null

    /** The form the cloud subtitle panel builds: its choices go to [controller] as intents. */
    constructor(context: Context, controller: SubtitleController, themeType: Int) : this(context, theme = themeType) {
        // The call to this(...) runs the primary constructor and init first, so the views are
        // already inflated when the controller is stored.
        this.controller = controller
    }

    companion object {

        /**
         * 构建列表数据
         */
        fun buildSubtitleList(
            sourceLanguage: String,
            translate: String
        ): List<AiSubtitleInfo> {
            // Always returns exactly three rows, in this order: the source language alone, the
            // translation alone, and source plus translation. The two translated rows share
            // TYPE_TRANSLATE and differ only in bilingual (0 or 1); the source row gets no
            // translate argument. For source "cn" and translate "en", the rows are (cn, -, 0),
            // (cn, en, 0) and (cn, en, 1).
            val subtitles = mutableListOf<AiSubtitleInfo>()
            subtitles.add(
                AiSubtitleInfo(
                    source = sourceLanguage,
                    name = "${TalteTiaCheckData.getLanguageName(sourceLanguage)}字幕（源语言）",
                    subtitleType = AiSubtitleType.TYPE_SOURCE,
                    bilingual = 0,
                )
            )
            // 单语
            subtitles.add(
                AiSubtitleInfo(
                    source = sourceLanguage,
                    translate = translate,
                    name = "${TalteTiaCheckData.getLanguageName(translate)}字幕（翻译）",
                    subtitleType = AiSubtitleType.TYPE_TRANSLATE,
                    bilingual = 0,
                )
            )
            // 双语
            subtitles.add(
                AiSubtitleInfo(
                    source = sourceLanguage,
                    translate = translate,
                    bilingual = 1,
                    name = "${TalteTiaCheckData.getLanguageMixName(sourceLanguage)}双字（翻译）",
                    subtitleType = AiSubtitleType.TYPE_TRANSLATE,
                )
            )
            return subtitles
        }
    }

    init {
        inflate(
            context,
            R.layout.cloud_oblenex_subtitle_panel_ai_subtitle,
            this
        )
        titleView = findViewById(R.id.tv_ai_subtitle_title)
        titleLayout = findViewById(R.id.ll_ai_subtitle_title)
        logoView = findViewById(R.id.ic_subtitle_title_logo)
        tipsView = findViewById(R.id.ic_ai_subtitle_tips)
        subtitleList = findViewById(R.id.ai_subtitle_list)
        sourceLanguageView = findViewById(R.id.source_language_reselect)
        reselectIcon = findViewById(R.id.ic_source_language_reselect)
        reselectText = findViewById(R.id.tv_source_language_reselect)
    }

    fun bindState(
        subtitleState: SubtitleState,
        selectLanguage: (change: Boolean) -> Unit,
        submitSubtitle: (AiSubtitleInfo) -> Unit,
        submitAiSubtitle: () -> Unit,
        aiSubtitleExport: () -> Unit
    ) {
        val supportInfo = subtitleState.subtitleCheckAIData

        // The logo is chosen before the branches, and each of the five exits below sets it. A
        // userRight of "free_limit" gives the free-limit icon. Any other value, including missing
        // check data, gives the SVIP icon.
        val logoResId = if ("free_limit" == supportInfo?.userRight) {
            R.drawable.cloud_ai_subtitle_icon_free_limit
        } else {
            R.drawable.cloud_ai_subtitle_member_icon_svip
        }
        // AI subtitles count as unsupported when the check data is null, when either support flag
        // is false, or when the language list is null or empty.
        if (supportInfo == null || !supportInfo.supportSubtitle || !supportInfo.supportAutoSubTitle ||
            (supportInfo.supportLanguageList?.size ?: 0) <= 0
        ) {
            // 不支持AI字幕
            titleView.visibility = VISIBLE
            titleView.setTextColor(-10066330)
            titleView.text = ResourceUtil.getString(R.string.video_subtitle_ai_not_support)
            // The listener is cleared as well as clickability, so a handler from an earlier bind
            // can't fire on the notice.
            titleLayout.setOnClickListener(null)
            titleLayout.isClickable = false
            tipsView.visibility = GONE
            subtitleList.visibility = GONE
            sourceLanguageView.visibility = GONE
            logoView.setImageDrawable(ResourceUtil.getDrawableById(logoResId))
            return
        }
        // Goes straight to the list when defaultLanguage is null or non-empty. Only an empty
        // string falls through to the transfer-status checks. With null, null != true holds; with
        // "", true != true fails; with "en", false != true holds.
        if (supportInfo.defaultLanguage?.isEmpty() != true) {
            // 默认语言不为空字符串时直接展示字幕列表
            bindSubtitleList(
                subtitleState,
                subtitleState.aiBilingual,
                supportInfo,
                selectLanguage,
                submitSubtitle,
                aiSubtitleExport
            )
            logoView.setImageDrawable(ResourceUtil.getDrawableById(logoResId))
            return
        }
        // Status 1 shows the in-progress notice with a grey-tinted icon, and the title is made
        // non-clickable.
        if (subtitleState.aiTransferStatus == 1) {
            // ai字幕转写中
            titleView.visibility = VISIBLE
            titleView.text = ResourceUtil.getString(R.string.video_subtitle_ai_transfering)
            titleView.setTextColor(-10066330)
            titleLayout.isClickable = false
            tipsView.visibility = VISIBLE
            sourceLanguageView.visibility = GONE
            tipsView.setImageDrawable(
                ResourceUtil.getTintedDrawable(
                    "ai_subtitle_submit_icon.svg",
                    Color.parseColor("#FF666666"), 320
                )
            )
            logoView.setImageDrawable(ResourceUtil.getDrawableById(logoResId))
            return
        }
        // Status 2 shows the same list as the default-language path.
        if (subtitleState.aiTransferStatus == 2) {
            // ai字幕转写完成
            bindSubtitleList(
                subtitleState,
                subtitleState.aiBilingual,
                supportInfo,
                selectLanguage,
                submitSubtitle,
                aiSubtitleExport
            )
            logoView.setImageDrawable(ResourceUtil.getDrawableById(logoResId))
            return
        }
        // ai字幕制作
        titleLayout.isClickable = true
        titleView.visibility = VISIBLE
        titleView.text = ResourceUtil.getString(R.string.video_subtitle_ai_submit)
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_white"))
        tipsView.visibility = VISIBLE
        tipsView.setImageDrawable(
            ResourceUtil.getDrawable("ai_subtitle_submit_icon.svg")
        )
        sourceLanguageView.visibility = GONE
        titleLayout.setOnClickListener { submitAiSubtitle() }
        logoView.setImageDrawable(ResourceUtil.getDrawableById(logoResId))
    }

    /**
     * Sets the title up as the export entry, fills the list with the three rows for the current
     * source language, marks the active row, and shows the source-language reselect row.
     */
    private fun bindSubtitleList(
        subtitleState: SubtitleState,
        bilingual: Int,
        supportInfo: TalteTiaCheckData,
        selectLanguage: (change: Boolean) -> Unit,
        submitSubtitle: (AiSubtitleInfo) -> Unit,
        aiSubtitleExport: () -> Unit
    ) {
        val currentInfo = subtitleState.selectedSubtitleInfo
        titleView.visibility = VISIBLE
        titleView.text = ResourceUtil.getString(R.string.video_subtitle_ai_export_tips)
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_white"))
        tipsView.visibility = VISIBLE
        tipsView.setImageDrawable(ResourceUtil.getDrawable("ai_subtitle_export.svg"))
        titleLayout.setOnClickListener { aiSubtitleExport() }
        val supportLanguage = subtitleState.getAiSourceLange()
        var translateLanguage = currentInfo?.aiInfo?.translateLanguage
        // The translation falls back when the current one is null, blank, or the same as the
        // source: "en" for a "cn" source, "cn" for any other. For example, source "cn" with
        // current "cn" gives "en", and source "ja" with no current translation gives "cn".
        if (translateLanguage.isNullOrBlank() || supportLanguage == translateLanguage) {
            translateLanguage = if (supportLanguage == "cn") "en" else "cn"
        }
        val subtitles = buildSubtitleList(supportLanguage, translateLanguage)
        if (subtitles.isNotEmpty()) {
            // The match uses the current subtitle's raw translateLanguage, not the fallback above.
            // So when that value was null or blank, neither translated row can match. The
            // bilingual flag must also match, which tells the single-language and dual-language
            // translated rows apart.
            val currentAiSubtitle = subtitles.find {
                supportLanguage == it.source && currentInfo?.aiInfo?.translateLanguage == it.translate && bilingual == it.bilingual
            }
            subtitleList.visibility = VISIBLE
            subtitleList.setHasFixedSize(true)
            subtitleList.isNestedScrollingEnabled = false
            // Each new adapter gets the theme, the three rows and a 12f text size. A row click
            // passes that row to submitSubtitle.
            subtitleAdapter = SubtitleAdapter(theme, subtitles, 12f) { item -> submitSubtitle(item) }
            // 仅当前选中的是AI字幕时才标记选中项
            if (currentAiSubtitle != null && currentInfo?.subtitleType == 4) {
                subtitleAdapter!!.setSelectedItem(currentAiSubtitle)
            }
            // The adapter is attached only after the selection is set, so the list's first layout
            // already shows the marked row.
            subtitleList.adapter = subtitleAdapter
        }
        val sourceLangName = TalteTiaCheckData.getLanguageName(supportLanguage)
        sourceLanguageView.visibility = VISIBLE
        // Reselecting always passes true to selectLanguage, because the user is changing a
        // language that is already set.
        sourceLanguageView.setOnClickListener { selectLanguage(true) }

        reselectIcon.setImageDrawable(ResourceUtil.getDrawable("ai_subtitle_source_lang_reselect_go.png"))
        // The tip is a format string from resources, filled in with the display name of the
        // current source language.
        reselectText.text = String.format(
            ResourceUtil.getString(R.string.video_subtitle_source_lang_reselect_tips),
            sourceLangName
        )
    }

    /**
     * Binds the state with the choices sent to the controller: reselecting the source language
     * opens the language panel, a row selects that AI subtitle, the title asks for an AI subtitle
     * or opens the export panel.
     */
    fun updateState(subtitleState: SubtitleState) {
        // With no controller, the call returns before binding, so nothing on the panel changes.
        val controller = controller ?: return
        bindState(
            subtitleState,
            selectLanguage = { controller.handleIntent(SubtitleIntent.TranslateClick) },
            submitSubtitle = { controller.handleIntent(SubtitleIntent.SelectAISubtitleItem(it)) },
            submitAiSubtitle = { controller.handleIntent(SubtitleIntent.LoadAISubtitle) },
            aiSubtitleExport = { controller.handleIntent(SubtitleIntent.ExportClick) },
        )
    }
}
