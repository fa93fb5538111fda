package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePanelSettingView
import com.alrivik.feature.video.player.view.taltetia.VideoSubtitleNewAISelectLanguageView
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo
import com.alrivik.ui.resource.ResourceUtil
import subtitlesetting.StoreBundle

/**
 * Hears the settings view of a subtitle settings panel. Style changes go into the shared setting
 * (StoreBundle) that the subtitle views draw with; the source-language entry opens the AI language
 * picker as a second-level panel, whose pick goes to [LanguageSelectCallback].
 */
class OnLanguageListener(
    private val panel: VideoSubtitleSettingPanel,
    private val settingView: VideoSubtitlePanelSettingView,
    private val playerData: PlayerCallBackData,
    private val targetLanguage: String?,
    private val showLevel2Panel: (AbstractVideoPanel) -> Unit,
) : VideoSubtitlePanelSettingView.SettingListener {

    private val settingInfo: VideoSubtitleSettingInfo
        get() = StoreBundle.getInstance().getSettingInfo()

    override fun onDismiss() {
        settingView.listener = null
    }

    override fun onSourceLanguageSelect() {
        val aiCheckData = playerData.getSubtitleCheckAIData()
        val languageView = VideoSubtitleNewAISelectLanguageView(panel.context)
        // The source language of the AI subtitle picked before, else the AI data's default.
        val sourceLanguage = playerData.getSelectedSubtitleInfo()?.aiInfo?.getSourceLanguage()
            ?: aiCheckData.getDefaultLang()
        languageView.bindLanguages(
            aiCheckData.getSupportLanguageList(),
            ResourceUtil.getString(R.string.video_subtitle_ai_select_language),
            "",
            aiCheckData,
            sourceLanguage,
            LanguageSelectCallback(playerData, targetLanguage ?: "", panel)
        )
        val level2Panel = VideoSubtitleLevel2Panel(panel.context)
        level2Panel.addView(
            languageView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        level2Panel.onThemeChanged()
        showLevel2Panel(level2Panel)
    }

    override fun onTextSizeChanged(textSize: Int) {
        settingInfo.textSize = textSize
    }

    override fun onTextColorChanged(color: Int) {
        settingInfo.textColor = color
    }

    override fun onBackgroundAlphaChanged(alpha: Float) {
        settingInfo.textAlpha = alpha
    }

    /** Moves the subtitles by [delayTime] ms and returns the whole delay now in force. */
    override fun onDelayChanged(delayTime: Long): Long {
        settingInfo.delayTime += delayTime
        return settingInfo.delayTime
    }

    override fun onPositionChanged(position: Float) {
        settingInfo.textPosition = position
    }

    /** Back to the defaults, shown again in the view. */
    override fun onReset() {
        val defaults = VideoSubtitleSettingInfo()
        settingInfo.textSize = defaults.textSize
        settingInfo.textColor = defaults.textColor
        settingInfo.textAlpha = defaults.textAlpha
        settingInfo.textPosition = defaults.textPosition
        settingInfo.delayTime = defaults.delayTime
        settingView.applySettings(settingInfo)
    }
}
