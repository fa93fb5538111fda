/*
 * Marks the layout as needing a resolution inherit when the shared video store reports a
 * resolution change that came from a different item, and logs either outcome.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ResolutionInheritCollector<T>(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val player: CDMediaPlayer
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val effect = value as Effect
        // Effects other than OnResolutionInheritChanged are ignored.
        if (effect is VideoEvent.OnResolutionInheritChanged) {
            val currentUniqueId = (layout.itemStore.stateFlow().value as CloudPlayerItemState).uniqueId
            // The event is skipped only when its source id is non-empty and equals this item's
            // uniqueId; an event with no source id also marks this item pending.
            if (effect.sourceUniqueId.isNotEmpty() && effect.sourceUniqueId == currentUniqueId) {
                player.pLog(
                    "resolution inherit event skipped, source self",
                    "quality" to effect.quality
                )
            } else {
                // Only the flag is set here; no quality change is applied by this collector.
                layout.resolutionInheritPending = true
                player.pLog(
                    "resolution inherit event pending",
                    "source" to effect.sourceUniqueId,
                    "quality" to effect.quality
                )
            }
        }
    }
}
