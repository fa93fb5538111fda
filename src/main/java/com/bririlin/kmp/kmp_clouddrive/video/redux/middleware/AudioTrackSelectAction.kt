/*
 * Requests a switch to an existing audio track by emitting a select_audio player option. The
 * option's value is the track index as text, and the track and its switch source are attached as
 * an AudioTrackSwitchPayload.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

/**
 * 选中音轨中间层
 */
class AudioTrackSelectAction(
    private val audioTrack: AudioTrackInfo,
    private val switchFrom: AudioTrackSwitchFrom = AudioTrackSwitchFrom.COMMON,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The payload travels with the option so AudioTrackSwitchSideEffect can read the track and
        // its origin back out of extra; switchFrom defaults to COMMON.
        store.emitEffect(
            PlayerIntent.SetApolloOption(
                key = "rw.instance.select_audio",
                value = audioTrack.index.toString(),
                any = AudioTrackSwitchPayload(audioTrack, switchFrom),
            )
        )
    }
}
