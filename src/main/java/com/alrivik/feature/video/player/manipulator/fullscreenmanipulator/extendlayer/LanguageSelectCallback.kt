/*
 * Handles a language choice from the subtitle panel: it logs a selection event only when player
 * data exists, then always sends two messages through the panel's observer, the first carrying the
 * chosen language.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.stat.StatEventKeys
import com.alrivik.feature.video.stat.VideoStatHelper
import message.MessageBundle
import subtitle.SubtitleStatHelper

class LanguageSelectCallback(
    private val playerData: PlayerCallBackData?,
    private val languageCode: String,
    private val panel: VideoSubtitleSettingPanel,
) : (String) -> Unit {

    override fun invoke(selectLanguage: String) {
        if (playerData != null) {
            val params = VideoStatHelper.buildParams(playerData)
            params.putAll(SubtitleStatHelper.appendParams(playerData))
            // The logged code is the one given at construction, not the selectLanguage argument
            // passed to invoke.
            params.put("language_code", languageCode)
            StatAgent.onEvent(StatEventKeys.SUBTITLE_LANGUAGE_SELECT, params)
        }
        panel.mObserver.handleMessage(310037, MessageBundle.obtain().apply { put(6, selectLanguage) }, null)
        panel.mObserver.handleMessage(300031, null, null)
    }
}
