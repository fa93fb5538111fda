/*
 * Shows a pause hint whenever playback reaches PAUSED and resets the center view's toast state for
 * any other status. Each emission reads the page state once. The hint is suppressed in portrait
 * full screen when speed lock is available. The cached VIP-limit setting picks between a basic
 * toast and a tips toast.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.ui.resource.ResourceUtil
import app.display.SensorEvent2
import kotlinx.coroutines.flow.FlowCollector
import app.toast.BasicToastState

internal class PauseHintCollector(private val centerViewManipulator: CenterViewManipulator) :
    FlowCollector<PlayStatus> {
    override suspend fun emit(status: PlayStatus) {
        if (status == PlayStatus.PAUSED) {
            // This is a single read at emission time, so later page-state changes do not re-run
            // these checks.
            val state = centerViewManipulator.pageStore.stateFlow().value
            if (with(PlayerSettings) { isSpeedLockAvailable() } &&
                state.displayStatus is DisplayStatus.FullScreen &&
                state.screenOrientation == ScreenOrientation.PORTRAIT
            ) {
                return
            }
            // When the flag is cached, an immediate basic toast is used, and only while the
            // eye-care sensor state is Hidden.
            if (PlayerSettings.isVipLimitCached()) {
                if (state.eyeCareState.sensorState().value != SensorEvent2.Hidden.instance) {
                    return
                }
                centerViewManipulator.centerView.showBasicToast(
                    toast = BasicToastState(
                        text = ResourceUtil.getString(R.string.video_pause_hint_text),
                        icon = ResourceUtil.getDrawable("video_pause.svg")
                    ),
                    mode = PlayerCenterView.ToastMode.ImmediateMode
                )
            } else {
                // Otherwise a non-periodic tips toast is shown, with no duration passed.
                centerViewManipulator.centerView.showTipsToast(
                    text = ResourceUtil.getString(R.string.video_pause_hint_text),
                    pic = ResourceUtil.getDrawable("video_pause.svg"),
                    periodically = false,
                    duration = null
                )
            }
        } else {
            centerViewManipulator.centerView.resetToastState()
        }
    }
}
