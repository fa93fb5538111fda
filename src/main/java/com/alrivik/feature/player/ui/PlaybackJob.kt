/*
 * Runs a PlaybackConfirmation under a five-second timeout and reports the result once through the
 * callback; execute must run inside a coroutine.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.withTimeoutOrNull

internal class PlaybackJob(
    private val callback: (Boolean) -> Unit,
    private val store: Store<CloudPlayerItemState>,
    private val manipulator: Manipulator,
    private val before: String,
    private val play: Boolean,
    private val target: PlayStatus,
) {

    suspend fun execute() {
        // A timeout cancels the confirmation and yields null, which becomes false, so the callback
        // still fires when the wait expires.
        val confirmed = withTimeoutOrNull(5_000L) {
            PlaybackConfirmation(store, manipulator, before, play, target).invoke()
        } ?: false
        callback.invoke(confirmed)
    }
}
