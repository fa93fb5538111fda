package com.alrivik.feature.player.subtitle.view.kmp

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

/**
 * What the SubtitleController asks of the subtitle panel's views: apply a changed subtitle
 * setting, and open the AI export and AI language panels.
 */
interface SubtitleViewBridge {

    fun applySetting(setting: SubtitleSettingInfo)

    fun showExportPanel()

    fun showLanguagePanel()
}
