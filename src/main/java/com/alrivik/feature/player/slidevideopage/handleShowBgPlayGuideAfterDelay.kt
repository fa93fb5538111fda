package com.alrivik.feature.player.slidevideopage

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.feature.clouddrive.CloudDriveConfig2
import kotlinx.coroutines.delay

internal suspend fun handleShowBgPlayGuideAfterDelay(self: SlideVideoPage, store: Store<CloudPlayerPageState>) {
    // State is read after this 400 ms wait, so the display status at that point decides.
    delay(400L)
    if (PlayerGlobalSettings.isBackgroundPlayUserGuideShown()) {
        return
    }
    val state = store.stateFlow.value
    // The guide is skipped in full screen unless attached to the function layer,
    // and in series play unless the cloud drive setting allows it.
    val shouldShow = state.displayStatus.let { display ->
        when (display) {
            is DisplayStatus.FullScreen -> !self.attachToFunctionLayer
            is DisplayStatus.SeriesPlay -> !CloudDriveConfig2.getInstance().isBackgroundPlayUserGuideEnabled()
            else -> true
        }
    }
    // A true value returns without showing; only a false one marks the guide shown and posts it.
    if (shouldShow) {
        return
    }
    // Marked before posting, so later calls return at the check above.
    PlayerGlobalSettings.setBackgroundPlayUserGuideShown(true)
    self.post(ShowBgPlayGuideRunnable(self, store))
    return
}
