/*
 * While the lifecycle is at least RESUMED, this watches the item store's videoError flag and
 * redraws the center view's error area on each emission. After a 200 ms pause, every other value
 * is read fresh from the item and page stores through the manipulator. Margins are applied, then
 * the text, icon or animation, then retry visibility and orientation. Nothing is drawn in
 * FloatAudio mode.
 */
package com.alrivik.feature.player.ui.center

import android.graphics.drawable.Drawable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import network.NetworkMonitor
import com.bririlin.kmp.base.kmp_base.collectWith
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map

internal class RegisterUiDataBlock(
    private val manipulator: CenterViewManipulator,
) {

    /**
     * 订阅视频错误
     */
    public suspend fun run() {
        // Collection is cancelled below RESUMED and restarted on each resume, so the error UI is
        // re-applied after returning to the screen.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Only the Boolean is carried forward; text, code and flags come from stateFlow.value
            // after the delay, so they reflect the newest state rather than the emitted one.
            manipulator.itemStore.stateFlow
                .map { itemState: CloudPlayerItemState ->
                    return@map itemState.videoError
                }
                .collectWith { error: Boolean ->
                    delay(200)

                    val pageState: CloudPlayerPageState = manipulator.pageStore.stateFlow.value
                    // Floating-audio mode skips everything below, including margin and orientation
                    // updates.
                    if (pageState.displayStatus is DisplayStatus.FloatAudio) {
                        return@collectWith
                    }

                    manipulator.applyWindowInsetsOnViewMargin()

                    // No network overrides the item's own error, giving a fixed message and code
                    // "-1" instead of the item's text and code.
                    val errorContent =
                        if (!NetworkMonitor.getInstance().isNetworkAvailable) "网络异常，请检查网络"
                        else manipulator.itemStore.stateFlow.value.videoErrorText()

                    val errorCode =
                        if (!NetworkMonitor.getInstance().isNetworkAvailable) "-1"
                        else manipulator.itemStore.stateFlow.value.videoErrorCode.toString()

                    // With retry shown, neither icon nor animation is set; otherwise it is the
                    // lottie animation when showErrorLottieView is true, else the static no-file
                    // drawable.
                    val ravPath: String?
                    val d: Drawable?
                    if (!manipulator.itemStore.stateFlow.value.showRetryBtn()) {
                        if (manipulator.itemStore.stateFlow.value.showErrorLottieView()) {
                            d = null
                            ravPath = "lottie/clouddrive/player/loading/data.json"
                        } else {
                            ravPath = null
                            d = ResourceUtil.getDrawable("clouddrive_player_error_no_file_exist.png")
                        }
                    } else {
                        ravPath = null
                        d = null
                    }

                    // The error flag acts as visibility in both branches, so false hides the error
                    // area.
                    if (manipulator.itemStore.stateFlow.value.showErrorText()) {
                        manipulator.centerView.showError(
                            showTitle = error,
                            errorContent = errorContent,
                            errorCode = errorCode,
                            errorIcon = d,
                            lottieUrl = ravPath,
                        )
                    } else {
                        manipulator.centerView.showErrorWithoutText(
                            show = error,
                            errorIcon = d,
                            lottieUrl = ravPath,
                        )
                    }

                    // Set on every pass, independent of which branch above ran.
                    manipulator.centerView.setRetryVisible(manipulator.itemStore.stateFlow.value.showRetryBtn())

                    manipulator.centerView.updateOrientation(
                        portrait = manipulator.pageStore.stateFlow.value.screenOrientation == ScreenOrientation.PORTRAIT,
                        activeTypeFullScreen = manipulator.pageStore.stateFlow.value.displayStatus is DisplayStatus.FullScreen,
                    )
                }
        }
    }
}
