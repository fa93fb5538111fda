/*
 * Applies each emitted display status to a media player layout: it sets cast mode, enters or exits
 * full screen, re-checks active trials, then triggers a stat on every emission.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import kotlinx.coroutines.flow.FlowCollector
import app.audio.trial.TrialStatus

class DisplayStatusCollector(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout
) : FlowCollector<DisplayStatus> {

    override suspend fun emit(value: DisplayStatus) {
        // Called on every emission, so cast mode is reset to false whenever the status is anything
        // but Cast.
        layout.smartQualityEnhancementCoordinator.setCastMode(value is DisplayStatus.Cast)
        if (value is DisplayStatus.FullScreen) {
            layout.onEnterFullScreen()
            if (PlayerSettings.isVipLimitCached) {
                layout.onFullScreenOptionEnabled()
            }
        } else {
            // Any non-full-screen status, Cast included, takes the exit path.
            layout.onExitFullScreen()
        }

        // Re-evaluate trials that are still running after the display mode changed
        if (layout.itemStore.stateFlow().value.resolutionTrialState.status is TrialStatus.Active ||
            layout.itemStore.stateFlow().value.audioEffectTrialState.stage is TrialStatus.Active
        ) {
            layout.evaluateTrialIfNeeded()
        }
        layout.triggerApolloManualStat()
    }
}
