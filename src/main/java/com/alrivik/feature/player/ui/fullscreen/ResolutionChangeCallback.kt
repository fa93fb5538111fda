/*
 * When the callback reports true, it reads the stored effect as an AI resolution animation
 * request. If that request's resolution originName equals the name of the item store's current
 * resolution, it posts a switch-success effect, with a clone of the current resolution as the
 * previous one.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.webkit.ValueCallback
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent

class ResolutionChangeCallback(
  val effect: Effect,
  val manipulator: FullScreenManipulator
) : ValueCallback<Any> {

  override fun onReceiveValue(value: Any?) {
    if (value as Boolean) {
      val intent = effect as PlayerIntent.RequestApplyAiResolutionAnimation
      if (intent.resolution.originName == manipulator.itemStore.stateFlow.value.currentResolution?.name) {
        manipulator.itemStore.postEffect(
          PlayerIntent.OnResolutionSwitchSuccess(
            resolution = intent.resolution,
            previousResolution = manipulator.itemStore.stateFlow.value.currentResolution?.clone()
          )
        )
      }
    }
  }
}
