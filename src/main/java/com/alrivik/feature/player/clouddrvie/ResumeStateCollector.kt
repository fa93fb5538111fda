/*
 * Reacts to resume-state booleans for a player item. True runs the layout's resume hook, may
 * re-request play info for non-guests, and always patches the store to check the free limit. False
 * only runs the pause hook.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemRequestPlayInfoMiddlewareAction
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import config.ColorResources
import kotlinx.coroutines.flow.FlowCollector
import app.player.reducers.PlayerItemPatch

class ResumeStateCollector(
    private val layout: MediaPlayerItemLayout
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            layout.lifecycleOnResume()
            // Re-request play info when a free limit or a resolution trial applies
            if (!layout.isVideoGuest()) {
                // Reads the store's current snapshot. A play info with a free limit, or a trial
                // resolution that is set, means a refresh is needed. A null playInfo counts as
                // having no limit.
                val needCheckRefreshPlayInfo =
                    layout.itemStore.stateFlow.value.playInfo?.hasFreeLimit() == true
                        || layout.itemStore.stateFlow.value.resolutionTrialState.trialResolution != null
                if (needCheckRefreshPlayInfo) {
                    layout.itemStore.dispatch(
                        ItemRequestPlayInfoMiddlewareAction(
                            VelteFenRequest(
                                layout.itemStore.stateFlow.value.fid,
                                "",
                                ColorResources.getVideoSupports()
                            )
                        )
                    )
                }
            }
            // Dispatched on every true value, guests included, after any play-info request above.
            layout.itemStore.dispatch(PlayerItemPatch(checkFreeLimit = true))
        } else {
            layout.lifecycleOnPause()
        }
    }
}
