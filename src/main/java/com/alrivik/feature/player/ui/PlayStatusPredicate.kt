/*
 * Suspending predicate that is true only when a player state's playStatus equals the target status
 * fixed at construction.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus

class PlayStatusPredicate(private val target: PlayStatus) : suspend (CloudPlayerItemState) -> Boolean {

    override suspend fun invoke(state: CloudPlayerItemState): Boolean = state.playStatus == target
}
