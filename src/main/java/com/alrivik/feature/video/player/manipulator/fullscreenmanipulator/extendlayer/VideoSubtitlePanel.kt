/*
 * Builds the full-screen subtitle panel: an on/off switch, a content area filled with AI, built-in
 * and external subtitle pickers according to the player's subtitle mode, and an entry that opens
 * the subtitle settings as a second-level panel. bind reads the player state from
 * PlayerCallBackData, fills the content, and wires the switch so each toggle reports a statistic,
 * notifies the observer and redraws the content or the closed hint. Picking a subtitle writes the
 * chosen VideoSubtitleInfo back into PlayerCallBackData and then sends numbered messages through
 * the shared FeedbackObserver. setObserver must run before bind or any selection, because
 * mObserver is lateinit.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePanelExternalView
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePanelInlineView
import com.alrivik.feature.video.player.view.taltetia.VideoSubtitlePanelAiView
import com.alrivik.feature.video.stat.StatEventKeys
import com.alrivik.feature.video.stat.VideoStatHelper
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo
import com.alrivik.ui.resource.ResourceUtil
import message.FeedbackObserver
import message.MessageBundle
import subtitle.SubtitleStatHelper
import subtitlekit.TalteTiaInfo
import subtitlekit.SubtitleDownloadHelper
import subtitlesetting.StoreBundle
import util.DimenUtil

class VideoSubtitlePanel(context: Context) : AbstractVideoPanel(context) {
    /**
     * Receives every message this panel sends and is also handed to the settings panel it opens.
     * Reading it before setObserver throws UninitializedPropertyAccessException.
     */
    internal lateinit var mObserver: FeedbackObserver
    private val switchView: SwitchCompat
    private val contentLayout: LinearLayout
    private val settingEntry: TextView

    init {
        // Inflation has to come first so the findViewById lookups below find the layout's views.
        inflate(context, R.layout.video_new_subtitle_panel, this)
        id = ViewId.FULL_VIDEO_SUBTITLE_PANEL.id
        setBackgroundColor(0xd9000000.toInt())
        setPadding(DimenUtil.dp2px(80f), 0, DimenUtil.dp2px(80f), 0)
        switchView = findViewById(R.id.switch_subtitle)
        switchView.setTrackResource(R.drawable.video_subtitle_switch_track_background)
        switchView.setThumbResource(R.drawable.video_common_switch_thumb)
        // Starts checked, but bind overwrites this with the player's real subtitle state.
        switchView.isChecked = true
        contentLayout = findViewById(R.id.ll_subtitle_content)
        settingEntry = findViewById(R.id.tv_subtitle_setting)
        // Gives the settings entry an outline-only background: a 1dp stroke with 6dp rounded
        // corners and no fill.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setStroke(DimenUtil.dp2px(1f), 0x8f979797.toInt())
        gradientDrawable.cornerRadius = ResourceUtil.dpToPxF(6f)
        settingEntry.background = gradientDrawable
    }

    // Source and translate language were picked for the AI subtitle.
    fun onAiTranslateLanguageSelected(data: PlayerCallBackData, sourceLanguage: String, language: String) {
        // Reports the source and target pair, then applies it. The result is bilingual only if the
        // two languages differ and the bilingual setting is on.
        val statParams = VideoStatHelper.createStatParams(data)
        statParams["source_language"] = sourceLanguage
        statParams["translate_language"] = language
        StatAgent.statClick(StatEventKeys.AI_SUBTITLE_TRANSLATE_CLICK, statParams)
        selectAiSubtitle(sourceLanguage, language, data)
    }

    // Only the source language was picked, so the subtitle is shown untranslated.
    fun onAiSourceLanguageSelected(data: PlayerCallBackData, isReselect: Boolean, language: String) {
        val statParams = VideoStatHelper.createStatParams(data)
        statParams["source_entry"] = if (isReselect) "reselect" else "first"
        statParams["source_language"] = language
        StatAgent.statClick(StatEventKeys.AI_SUBTITLE_LANGUAGE_CLICK, statParams)
        // Passing the same language as both source and target makes selectAiSubtitle treat the
        // choice as not bilingual. For example, "en" to "en" gives a bilingual flag of 0.
        selectAiSubtitle(language, language, data)
    }

    /**
     * Read fresh from the StoreBundle singleton on every access, so selectAiSubtitle sees the
     * current bilingual setting.
     */
    private val settingInfo: VideoSubtitleSettingInfo
        get() = StoreBundle.getInstance().getSettingInfo()

    private fun showSubtitleClosedHint() {
        // Read before removeAllViews so the hint keeps the height the removed content had, since
        // the new LayoutParams reuse this value.
        val height = contentLayout.height
        contentLayout.removeAllViews()
        val textView = TextView(context)
        textView.text = ResourceUtil.getString(R.string.video_subtitle_bubble_close)
        textView.setTextColor(0x80ffffff.toInt())
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.setPadding(0, DimenUtil.dp2px(28f), 0, 0)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        contentLayout.addView(textView, layoutParams)
        // The settings entry stays hidden while subtitles are off, and showSubtitleContent makes
        // it visible again.
        settingEntry.visibility = View.GONE
    }

    private fun selectAiSubtitle(sourceLang: String, targetLang: String, data: PlayerCallBackData) {
        // For example, source A and target B with the bilingual setting on gives 1. The same pair
        // with the setting off, or A to A, gives 0.
        val isBilingual = sourceLang != targetLang && settingInfo.showBilingualSubtitle
        // Stores the picked pair as the defaults on the AI check data, which showAiSubtitleView
        // passes to the AI view on the next bind.
        data.getSubtitleCheckAIData().let {
            it.setDefaultLanguage(sourceLang)
            it.setDefaultTranslate(targetLang)
        }
        val loadTip = ResourceUtil.getString(R.string.video_subtitle_ai_load_success)
        val subtitleInfo = VideoSubtitleInfo().apply {
            val aiInfo = TalteTiaInfo().apply {
                // The type string depends on whether the current playback is realtime.
                setType(if (data.isRealtime()) "realtime" else "offline")
                setSourceLanguage(sourceLang)
                setTargetLanguage(targetLang)
                setLoadTip(loadTip)
                setBilingualSubtitle(if (isBilingual) 1 else 0)
            }
            this.subtitleType = 4
            this.aiInfo = aiInfo
            loadStartTime = System.currentTimeMillis()
        }
        // The selection is stored before the messages go out, because both messages carry null
        // bundles and give the observer no payload.
        data.setSelectedSubtitleInfo(subtitleInfo)
        // Unlike selectSubtitle, this path always sends the first message, and its second message
        // differs from the one selectSubtitle sends.
        mObserver.handleMessage(300031, null, null)
        mObserver.handleMessage(310010, null, null)
    }

    internal fun selectSubtitle(
        data: PlayerCallBackData,
        subtitleInfo: VideoSubtitleInfo,
        notifyLoading: Boolean = true,
    ) {
        // Subtitles flagged isSubSubtitle are refused while Dolby Vision is on. A fixed hint text
        // goes out under key 6, and nothing is selected or stored.
        if (subtitleInfo.isSubSubtitle && data.isDolbyVision()) {
            val packData = MessageBundle.obtain()
            packData.put(6, "杜比视界模式下不支持sup字幕")
            mObserver.handleMessage(29020, packData, null)
            // Each obtained bundle is recycled right after the handleMessage call that used it.
            packData.recycle()
            return
        }
        // Callers pass false to skip the first message, but the selection and the second message
        // are sent either way.
        if (notifyLoading) {
            mObserver.handleMessage(300031, null, null)
        }
        data.setSelectedSubtitleInfo(subtitleInfo)
        mObserver.handleMessage(300032, null, null)
    }

    private fun showAiSubtitleView(
        data: PlayerCallBackData,
        showLevel2Panel: (AbstractVideoPanel) -> Unit,
    ) {
        val statParams = VideoStatHelper.createStatParams(data)
        // Adds the debug selection type from SubtitleDownloadHelper to the exposure statistic.
        statParams["show_type"] = SubtitleDownloadHelper.getDebugSelectionType()
        StatAgent.statExposure(StatEventKeys.AI_SUBTITLE_SHOW, statParams)
        // A new AI view is created on each call, and the caller clears contentLayout first, so
        // only one is shown.
        val aiSubtitleView = VideoSubtitlePanelAiView(context)
        contentLayout.addView(
            aiSubtitleView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(105f),
            )
        )
        val subtitleList = data.getSelectedSubtitleInfo()
        val callBackData = data.getSubtitleCheckAIData()
        // Language taps go through this callback, which can open a second-level panel through
        // showLevel2Panel. The lambda below applies a picked pair directly.
        val callback = SubtitleLanguagePanelCallback(showLevel2Panel, this, data)
        aiSubtitleView.bindSubtitle(subtitleList, callBackData, callback) { sourceLang, targetLang ->
            selectAiSubtitle(sourceLang, targetLang, data)
        }
    }

    private fun showExternalSubtitleView(data: PlayerCallBackData) {
        val subtitleInfoList = data.getSubtitleInfoList()
        // Only entries with subtitleType 3 are listed in the external picker.
        val externalSubtitles = subtitleInfoList.filter { it.subtitleType == 3 }
        val parentFid = data.getParentFid()
        val hasParentFid = parentFid.isBlank().not()
        // The view is added when there is at least one such entry or a non-blank parent fid. With
        // an empty list and a blank fid, nothing is added and no statistic is sent.
        if (externalSubtitles.isNotEmpty() || hasParentFid) {
            val externalView = VideoSubtitlePanelExternalView(context)
            contentLayout.addView(
                externalView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtil.dp2px(105f),
                )
            )
            externalView.bindSubtitles(
                externalSubtitles,
                data.getSelectedSubtitleInfo(),
                data.getSourceInfo(),
                hasParentFid,
                SubtitleExternalViewListener(this, data, externalSubtitles)
            )
            // The exposure statistic is sent only when a parent fid exists, not for a subtitle
            // list alone.
            if (hasParentFid) {
                StatAgent.statExposure(
                    StatEventKeys.EXTERNAL_SUBTITLE_SHOW,
                    VideoStatHelper.createStatParams(data).apply {
                        putAll(SubtitleStatHelper.appendParams(data))
                    })
            }
        }
    }

    fun updateExternalSubtitles(
        subtitleInfoList: List<VideoSubtitleInfo>,
        keepSelection: Boolean,
        isLoading: Boolean,
    ) {
        // Updates the first external view currently in the content. If none is shown, for example
        // while subtitles are off or in mode 1, the call does nothing.
        contentLayout.children.find { it is VideoSubtitlePanelExternalView }?.let {
            (it as VideoSubtitlePanelExternalView).updateSubtitles(subtitleInfoList, keepSelection, isLoading)
        }
    }

    private fun showSubtitleContent(
        data: PlayerCallBackData,
        showLevel2Panel: (AbstractVideoPanel) -> Unit,
    ) {
        // Reverses showSubtitleClosedHint by showing the entry again and clearing whatever content
        // or hint was there.
        settingEntry.visibility = View.VISIBLE
        contentLayout.removeAllViews()
        // Mode 1 shows only the AI picker, mode 2 shows the built-in and external pickers, and
        // mode 3 shows the AI picker plus the external one. Any other value leaves the content
        // empty.
        when (data.getSubtitleMode()) {
            1 -> {
                showAiSubtitleView(data, showLevel2Panel)
            }

            2 -> {
                StatAgent.statExposure(
                    StatEventKeys.SUBTITLE_PANEL_SHOW,
                    VideoStatHelper.createStatParams(data).apply {
                        putAll(SubtitleStatHelper.appendListParams(data, data.getSubtitleInfoList()))
                    }
                )
                val builtInSubtitles = data.getSubtitleInfoList()
                // The built-in list keeps subtitleType 1 and 2, and the inline view is skipped
                // when neither is present.
                val subSubtitles =
                    builtInSubtitles.filter { it.subtitleType == 1 || it.subtitleType == 2 }
                if (subSubtitles.isNotEmpty()) {
                    val inlineView = VideoSubtitlePanelInlineView(context)
                    contentLayout.addView(
                        inlineView,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DimenUtil.dp2px(105f),
                        )
                    )
                    inlineView.bindSubtitles(
                        subSubtitles,
                        data.getSelectedSubtitleInfo(),
                        SubtitleSelectCallback(this, data)
                    )
                }
                showExternalSubtitleView(data)
            }

            3 -> {
                showAiSubtitleView(data, showLevel2Panel)
                StatAgent.statExposure(
                    StatEventKeys.SUBTITLE_PANEL_SHOW,
                    VideoStatHelper.createStatParams(data).apply {
                        putAll(SubtitleStatHelper.appendListParams(data, data.getSubtitleInfoList()))
                    }
                )
                showExternalSubtitleView(data)
            }
        }
    }

    override fun onPanelDismissed() = Unit

    /**
     * Always fills the screen in both directions, whatever showFrom is.
     */
    override val panelHeight: Int
        get() = LayoutParams.MATCH_PARENT

    override val panelWidth: Int
        get() = LayoutParams.MATCH_PARENT

    fun bind(data: PlayerCallBackData, showLevel2Panel: (AbstractVideoPanel) -> Unit) {
        // The listener is removed before setting isChecked, so restoring the saved state does not
        // fire the toggle statistic and message.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = data.isSubtitleOn()
        if (switchView.isChecked) {
            showSubtitleContent(data, showLevel2Panel)
        } else {
            showSubtitleClosedHint()
        }
        // Installed only after the initial state is applied. Each bind replaces the previous
        // listener, which then captures the latest data and showLevel2Panel.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            StatAgent.statClick(
                if (isChecked) StatEventKeys.SUBTITLE_SWITCH_ON_CLICK else StatEventKeys.SUBTITLE_SWITCH_OFF_CLICK,
                VideoStatHelper.createStatParams(data).apply {
                    putAll(SubtitleStatHelper.appendParams(data))
                }
            )
            val packData = MessageBundle.obtain()
            // The new switch state travels under key 89 with the message.
            packData.put(89, isChecked)
            mObserver.handleMessage(300039, packData, null)
            packData.recycle()
            if (isChecked) {
                showSubtitleContent(data, showLevel2Panel)
            } else {
                showSubtitleClosedHint()
            }
            val statusTextView = findViewById<TextView>(R.id.tv_subtitle_switch_status)
            statusTextView.text = if (isChecked) {
                ResourceUtil.getString(R.string.video_subtitle_switch_open)
            } else {
                ResourceUtil.getString(R.string.video_subtitle_switch_close)
            }
        }
        // Sets the status label for the initial state, and the listener keeps it in sync
        // afterwards.
        val isSwitchOn = switchView.isChecked
        val statusTextView = findViewById<TextView>(R.id.tv_subtitle_switch_status)
        statusTextView.text = if (isSwitchOn) {
            ResourceUtil.getString(R.string.video_subtitle_switch_open)
        } else {
            ResourceUtil.getString(R.string.video_subtitle_switch_close)
        }
        settingEntry.setOnClickListener {
            // A fresh settings panel is built on each tap and given this panel's observer, so
            // mObserver must already be set.
            val panel = VideoSubtitleSettingPanel(context)
            panel.bind(mObserver, data, showLevel2Panel)
            showLevel2Panel(panel)
        }
    }

    /**
     * Ignores any requested side, since this panel's size never depends on it.
     */
    override fun setShowFrom(showFrom: AbstractVideoPanel.ShowFrom?) = Unit

    fun setObserver(observer: FeedbackObserver) {
        this.mObserver = observer
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
