/*
 * Builds a second-level subtitle panel holding an AI language picker and passes it to
 * onPanelReady. The Boolean picks the setup: translate mode lists supported translation targets
 * minus the current source and preselects the existing translation; the other mode lists supported
 * source languages and preselects the current source. Each mode logs its own panel-show event
 * first.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.view.taltetia.VideoSubtitleNewAISelectLanguageView
import com.alrivik.feature.video.stat.StatEventKeys
import com.alrivik.feature.video.stat.VideoStatHelper
import com.alrivik.feature.video.subtitle.VideoTalteTiaCheckData
import com.alrivik.ui.resource.ResourceUtil

class SubtitleLanguagePanelCallback(
    private val onPanelReady: (VideoSubtitleLevel2Panel) -> Unit,
    private val panel: VideoSubtitlePanel,
    private val playerData: PlayerCallBackData
) : (Boolean) -> Unit {

    override fun invoke(isTranslateType: Boolean) {
        val info = playerData.subtitleInfo
        val aiCheckData = playerData.aiCheckData
        val context = panel.context
        val aiSelectLanguageView = VideoSubtitleNewAISelectLanguageView(context)
        // The source language comes from the current subtitle's AI info when present, else from
        // the check data's default.
        val selectedSourceLanguage =
            info?.aiInfo?.sourceLanguage ?: aiCheckData.defaultLang
        val languages: List<String?>
        val selectedLanguage: String?
        val columnOneCallback: Function1<String?, Unit?>?
        val title: String?
        val subTitle: String?
        if (isTranslateType) {
            val params = VideoStatHelper.buildParams(playerData)
            params.put("source_language", selectedSourceLanguage)
            StatAgent.onEvent(StatEventKeys.TRANSLATE_LANGUAGE_PANEL_SHOW, params)
            val showSourceLanguage = VideoTalteTiaCheckData.getLanguageName(selectedSourceLanguage)
            subTitle = ResourceUtil.getString(R.string.video_subtitle_ai_select_translate_tip)
                .format(showSourceLanguage)
            //不支持两种语言相同
            languages = ArrayList<String?>(aiCheckData.supportTranslateList)
            // The list is copied first so removing the source language leaves
            // aiCheckData.supportTranslateList untouched; remove drops only the first matching
            // entry.
            languages.remove(selectedSourceLanguage)
            // Null when there is no current subtitle or it has no AI info, so no item starts
            // selected.
            selectedLanguage =
                if (info != null && info.aiInfo != null) info.aiInfo!!.translateLanguage else null
            // The picked language is forwarded to VideoSubtitlePanel.onSourceLanguageSelected
            // together with the source language captured above.
            columnOneCallback = {
                VideoSubtitlePanel.onSourceLanguageSelected(
                    playerData,
                    selectedSourceLanguage,
                    panel,
                    it
                )
            }
            title =
                ResourceUtil.getString(R.string.video_subtitle_ai_select_translate_title)
        } else {
            // A non-blank source means one was already set, so the event records reselect; an
            // empty or blank default records first.
            val isReselect = selectedSourceLanguage.isNotBlank()
            val params = VideoStatHelper.buildParams(playerData)
            params.put("source_entry", if (isReselect) "reselect" else "first")
            StatAgent.onEvent(StatEventKeys.SOURCE_LANGUAGE_PANEL_SHOW, params)
            selectedLanguage = selectedSourceLanguage
            languages = aiCheckData.supportLanguageList
            // The picked language goes to VideoSubtitlePanel.onTranslateLanguageSelected along
            // with isReselect.
            columnOneCallback = {
                VideoSubtitlePanel.onTranslateLanguageSelected(
                    playerData,
                    isReselect,
                    panel,
                    it
                )
            }
            title = ResourceUtil.getString(R.string.video_subtitle_ai_select_language)
            // Source mode shows an empty subtitle line.
            subTitle = ""
        }
        aiSelectLanguageView.bindLanguages(
            languages,
            title,
            subTitle,
            aiCheckData,
            selectedLanguage,
            columnOneCallback
        )

        val subtitleLevel2Panel = VideoSubtitleLevel2Panel(panel.context)
        // The picker is added filling the panel in both dimensions, then the theme is applied
        // before the panel is handed to onPanelReady.
        subtitleLevel2Panel.addView(
          aiSelectLanguageView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
          )
        )
        subtitleLevel2Panel.onThemeChanged()
        onPanelReady(subtitleLevel2Panel)
    }
}
