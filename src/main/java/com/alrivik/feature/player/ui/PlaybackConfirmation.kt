package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.first

class PlaybackConfirmation(
    private val store: Store<CloudPlayerItemState>,
    private val manipulator: Manipulator,
    private val before: String,
    private val play: Boolean,
    private val target: PlayStatus,
) : suspend () -> Boolean {
    private val predicate = PlayStatusPredicate(target)

    // Requests the play/pause change, waits until the store reaches the target status,
    // then confirms the store and the activity playback state are still the expected ones.
    override suspend fun invoke(): Boolean {
        // Gives false without emitting when the manipulator's store was replaced or playback
        // changed after the request.
        if (store != manipulator.itemStore || manipulator.getActivityPlaybackState() != before) {
            return false
        }
        store.emitEffect(PlayerIntent.RequestUpdatePlayStatus(
            if (play) PlayActionStatus.PLAY else PlayActionStatus.PAUSE
        ))
        // Suspends until the target status appears, and can wait indefinitely without an outer
        // timeout.
        store.stateFlow.first(predicate)
        // Checked again after waiting, because the store or activity state may have changed
        // meanwhile.
        return !(store != manipulator.itemStore || manipulator.getActivityPlaybackState() != if (play) "playing" else "paused")
    }
}
