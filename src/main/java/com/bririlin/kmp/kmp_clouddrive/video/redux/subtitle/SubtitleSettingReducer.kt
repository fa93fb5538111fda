/*
 * Applies the subtitle style for a file id through the shared settings repository, then reads that
 * id's settings back and stores a copy in the page state. The write happens first, so the stored
 * settings already reflect it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.ServiceLocator
import subtitle4.SubtitleSettingsRepository

class SubtitleSettingReducer(
    private val fid: String,
) : Reducer {
    override fun reducer(state: Any): Any {
        val pageState = state as CloudPlayerPageState
        (ServiceLocator.get(SubtitleSettingsRepository::class) as SubtitleSettingsRepository).setSubtitleStyle(fid)
        return pageState.copy(
            subtitleState = pageState.subtitleState.copy(
                subtitleSettingInfo = (ServiceLocator.get(SubtitleSettingsRepository::class) as SubtitleSettingsRepository).getSubtitleSettings(fid).copy()
            )
        )
    }
}
