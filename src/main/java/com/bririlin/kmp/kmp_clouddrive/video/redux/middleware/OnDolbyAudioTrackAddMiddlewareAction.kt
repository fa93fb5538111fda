/*
 * Switches playback to an external (plugin) Dolby audio track chosen by its index string and marks
 * intelligent Dolby as the active effect. It swaps the track into the audio track list, tells the
 * player to select it, stores the index as the Dolby display type, requests the non-vision Dolby
 * animation and then selects the effect. Each state update reads the store's current state, so
 * later dispatches keep the earlier changes.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

class OnDolbyAudioTrackAddMiddlewareAction(private val audioTrackIndex: String) :
    Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Only the track list is read from this snapshot; the later steps reread the store so they
        // build on earlier dispatches.
        val start = store.stateFlow.value.audioState
        // A non-numeric index gives null here, which leaves the track list unchanged while the raw
        // string is still sent to the player and stored as the display type.
        val audioIdx = audioTrackIndex.toIntOrNull()

        // 构造真实音轨对象
        val realTrack = audioIdx?.let { idx ->
            start.audioTrackInfoList
                ?.find { it.isPlugin && it.index == idx }
                ?: AudioTrackInfo(index = idx, isPlugin = true)
        }

        // 1、处理音轨列表，去除上一次选中的外挂音轨
        val newAudioTrackInfoList =
            realTrack?.let {
                (start.audioTrackInfoList.orEmpty().filter { !it.isPlugin }) + it
            } ?: start.audioTrackInfoList

        // 2、调用播放器的接口设置音轨
        store.emitEffect(
            PlayerIntent.SetApolloOption(
                key = "rw.instance.select_audio",
                value = audioTrackIndex
            )
        )
        // 3、更新当前使用的dolbyDisplayType选项，并更新audioState状态
        val dolbyDisplayType = store.stateFlow.value.audioState.dolbyAudio
            ?.copy(dolbyDisplayType = audioTrackIndex)
        // Example: index "3" with tracks [plugin 1, built-in 0] becomes [built-in 0, plugin 3], so
        // at most one plugin track remains; a missing dolbyAudio stays null.
        store.dispatch(
            PlayerItemPatch(
                audioState = store.stateFlow.value.audioState.copy(
                    audioTrackInfoList = newAudioTrackInfoList,
                    dolbyAudio = dolbyDisplayType
                )
            )
        )

        store.postEffect(PlayerIntent.RequestApplyDolbyAnimation(isVision = false))

        // 5、更新状态选中智能杜比
        val newAudioState = store.stateFlow.value.audioState.copy(
            audioEffect = AudioEffect.INTELLIGENT_DOLBY
        )
        // Built from state read after the previous dispatch, so the new list and display type are
        // kept.
        store.dispatch(
            PlayerItemPatch(audioState = newAudioState)
        )
    }

}
