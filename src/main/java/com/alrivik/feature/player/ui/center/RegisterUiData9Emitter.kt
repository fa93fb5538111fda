/*
 * Redraws the player's center error view each time a Boolean arrives. After a 200 ms pause it
 * returns early in float-audio mode. Otherwise it refreshes the margins, then reads itemStore's
 * current state to pick the error text, code, icon or Lottie animation and retry visibility. It
 * takes the orientation flags from pageStore. The incoming Boolean is passed straight to
 * centerView as bufferStatusChanged.
 */
package com.alrivik.feature.player.ui.center

import android.graphics.drawable.Drawable

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.ui.resource.ResourceUtil

import network.NetworkMonitor

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class RegisterUiData9Emitter(private val manipulator: CenterViewManipulator) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateCenterView(value)
    }

    suspend fun updateCenterView(bufferStatusChanged: Boolean) {
        // State is read only after this 200 ms pause, so the view reflects values current then,
        // not when the Boolean arrived.
        delay(200)
        if (manipulator.pageStore.stateFlow().value.displayStatus is DisplayStatus.FloatAudio) return
        manipulator.applyWindowInsetsOnViewMargin()
        // 加载失败
        val errorTips: String;
        // When offline, a fixed network message replaces the item's error text and the code
        // becomes "-1".
        if (!NetworkMonitor.getInstance().isConnected()) {
            errorTips = "网络异常，请检查网络";
        } else {
            errorTips = manipulator.itemStore.stateFlow().value.videoErrorText();
        }
        val errorCode: String
        if (!NetworkMonitor.getInstance().isConnected()) {
            errorCode = "-1";
        } else {
            errorCode = manipulator.itemStore.stateFlow().value.videoErrorCode.toString();
        }
        val drawable: Drawable?
        val lottieName:String?
        if (!manipulator.itemStore.stateFlow().value.showRetryBtn()) {
            if (manipulator.itemStore.stateFlow().value.showErrorLottieView()) {
                drawable = null;
                lottieName = "lottie/clouddrive/player/loading/data.json";
            } else {
                drawable = ResourceUtil.getDrawable("clouddrive_player_error_no_file_exist.png");
                lottieName = null;
            }
        } else {
            drawable = null;
            lottieName = null;
        }
        if (manipulator.itemStore.stateFlow().value.showErrorText()) {
            manipulator.centerView.showErrorWithText(bufferStatusChanged, errorTips, errorCode, drawable, lottieName);
        } else {
            manipulator.centerView.showErrorIcon(bufferStatusChanged, drawable, lottieName);
        }

        manipulator.centerView.setRetryVisible(manipulator.itemStore.stateFlow().value.showRetryBtn());
        manipulator.centerView.updateOrientation(manipulator.pageStore.stateFlow().value.screenOrientation == ScreenOrientation.PORTRAIT, manipulator.pageStore.stateFlow().value.displayStatus is DisplayStatus.FullScreen);
    }
}
