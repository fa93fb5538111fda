/*
 * Does the same as BooleanResultCallback: the value is cast to Boolean, which throws on null, and
 * posted as an OnDolbyAnimationEnd effect on the manipulator's item store.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.webkit.ValueCallback
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent

class BooleanResultCallbackB(
  val manipulator: FullScreenManipulator
) : ValueCallback<Any> {

  override fun onReceiveValue(value: Any?) {
    val aBoolean = value as Boolean
    manipulator.itemStore.postEffect(
      PlayerIntent.OnDolbyAnimationEnd(
        aBoolean
      )
    )
  }
}
