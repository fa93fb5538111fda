/*
 * Reacts to a finished select_audio option by recording the chosen track in audioState. For
 * BY_USER switches it then resets the realtime subtitle language; for other switches it asks
 * realtime subtitles to check whether to close and resume. It reads the AudioTrackSwitchPayload
 * that AudioTrackSelectAction attached.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux.RealtimeSubtitleAction
import app.player.reducers.PlayerItemPatch

/**
 * 音轨切换成功后更新音轨状态，并处理实时字幕
 */
class AudioTrackSwitchSideEffect(
    private val option: String,
    private val userSwitch: Boolean,
    private val extra: Any?,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Any other option, or a switch with userSwitch false, leaves the state untouched.
        if (option == "rw.instance.select_audio" && userSwitch) {
            val audioPayload = extra as? AudioTrackSwitchPayload
            val audioTrackInfo = audioPayload?.trackInfo
            if (audioTrackInfo != null) {
                val audioInfo = store.stateFlow.value.audioState
                // Plugin tracks are stored with index -1: a plugin track at index 2 gives
                // audioState.index -1, while trackInfo still holds the full track.
                val audioIndex = if (audioTrackInfo.isPlugin) -1 else audioTrackInfo.index
                store.dispatch(
                    PlayerItemPatch(
                        audioState = audioInfo.copy(
                            index = audioIndex,
                            trackInfo = audioTrackInfo,
                        )
                    )
                )
            }
            // If extra was not an AudioTrackSwitchPayload, this comparison is false and the
            // realtime subtitle check below still runs.
            if (audioPayload?.from == AudioTrackSwitchFrom.BY_USER) {
                store.dispatch(RealtimeSubtitleAction.ResetLanguageOnTrackSwitch())
                return
            }
            val subtitleState = store.stateFlow.value.subtitleState.curSubtitleInfo
            // Only a current subtitle of type 5 that carries a realtimeConfig triggers the check.
            if (subtitleState != null && subtitleState.subtitleType == 5) {
                subtitleState.realtimeConfig?.let {
                    store.dispatch(RealtimeSubtitleAction.CheckCloseAndAutoResume(config = it))
                }
            }
        }
    }
}
