/*
 * Reducer that loads the stored subtitle setting for a fid through SubtitleSettingService and
 * writes it into the page state's subtitleState, leaving other page fields untouched.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import app.clouddrive.video.ServiceRegistry
import playback.SubtitleSettingService

class ApplySubtitleSettingReducer(private val fid: String): ReducerAction<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val service = ServiceRegistry.getService(SubtitleSettingService::class)
        // loadSetting runs for this fid before getSetting reads it back; each call fetches the
        // service from the registry separately.
        service.loadSetting(fid)
        val setting = ServiceRegistry.getService(SubtitleSettingService::class).getSetting(fid)
        val subtitleState = state.subtitleState.copy(subtitleSetting = setting.copy())
        return state.copy(subtitleState = subtitleState)
    }
}
