/*
 * Keeps the more panel's top actions in step with page and item state while the lifecycle is at
 * least RESUMED. Both store flows are combined into a triple of fullscreen-portrait, skip-trailer
 * visibility and active eye care, and distinctUntilChanged skips repeated triples.
 * repeatOnLifecycle cancels collection below RESUMED, restarts it on resume, and suspends until
 * the lifecycle is destroyed.
 */
package com.alrivik.feature.player.ui.newpanel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.isFullScreenPortrait
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun NewVideoMorePanel.observePortraitActions() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        combine(
            pageStore.state,
            itemStore.state,
        ) { pageState, itemState ->
            val isGuestCloudDrivePage = !CloudGuestChecker.isGuestPage(pageState) &&
                CloudGuestChecker.isGuest(pageState)
            Triple(
                isFullScreenPortrait(pageState),
                !itemState.isPlayDL() && !isGuestCloudDrivePage,
                PanelStateUtil.hasActiveState(pageState.eyeCareState),
            )
        }.distinctUntilChanged().collect { (isPortraitAndFullScreen, showSkipTrailerLeader, hasActiveEyeCare) ->
            topActions.updateVisibility(
                showSpeedLockAction = PlayerGlobalSettings.isSpeedLockAvailable() &&
                    isPortraitAndFullScreen,
                showSkipTrailerLeaderAction = showSkipTrailerLeader,
                showEyeCareAction = eyeCareEntryEnabled && isPortraitAndFullScreen,
            )
            initTopItem(hasActiveEyeCare)
        }
    }
}
