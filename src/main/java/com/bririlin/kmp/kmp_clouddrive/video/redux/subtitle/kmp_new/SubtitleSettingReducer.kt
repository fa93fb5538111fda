/*
 * Puts the delay setting stored for one fid into the page's subtitleState.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import wg.SubtitleDelayRepository

class SubtitleSettingReducer(private val fid: String) : Reducer {

    override fun reducer(state: Any?): Any? {
        // The cast throws if the state is null or not a CloudPlayerPageState.
        val originalState = state as CloudPlayerPageState
        SubtitleDelayRepository.getInstance().load(fid)
        // The setting is read only after load has been called for the same fid, and a copy of it
        // is stored in the state.
        val newSetting = SubtitleDelayRepository.getInstance().getSetting(fid)
        return originalState.copy(
            subtitleState = originalState.subtitleState.copy(
                subtitleSetting = newSetting.copy()
            )
        )
    }
}
