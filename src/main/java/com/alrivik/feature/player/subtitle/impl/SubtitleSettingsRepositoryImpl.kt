package com.alrivik.feature.player.subtitle.impl

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import subtitle.SubtitleSettings
import subtitle4.SubtitleSettingsRepository

/**
 * The subtitle style kept by [SubtitleSettings]: one style shared by every video, with the delay
 * kept per video.
 */
class SubtitleSettingsRepositoryImpl : SubtitleSettingsRepository {

    override fun setSubtitleStyle(fid: String) {
        // getSetting loads the stored style once and writes this video's delay into it.
        SubtitleSettings.instance.getSetting(fid)
    }

    override fun getSubtitleSettings(fid: String): SubtitleSettingInfo =
        SubtitleSettings.instance.getSetting(fid)
}
