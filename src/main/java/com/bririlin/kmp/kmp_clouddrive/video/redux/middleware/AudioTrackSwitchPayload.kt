/*
 * Pairs an audio track's info with where the switch request came from.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

data class AudioTrackSwitchPayload(
    val trackInfo: AudioTrackInfo,
    val from: AudioTrackSwitchFrom,
)
