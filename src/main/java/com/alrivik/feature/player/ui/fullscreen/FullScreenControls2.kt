/*
 * Bundles one title, bottom and side control set and stops every running view animation in them at
 * once. cancelAnimations walks each control's view tree depth-first. For every view it clears the
 * property animator's listener and cancels the animator, and it pauses Lottie views.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView

class FullScreenControls2(
  private val title: FullTitleControls,
  private val bottom: FullBottomControls,
  private val side: FullScreenControls
) {

  private fun cancelViewAnimations(view: View) {
    // The listener is removed first, so cancelling does not deliver cancel or end callbacks to it.
    view.animate().setListener(null)
    // stop all animations
    view.animate().cancel()
    if (view is LottieAnimationView) {
      // Pausing rather than cancelling keeps the Lottie progress where it stopped.
      view.pauseAnimation()
    }
    if (view is ViewGroup) {
      val group = view
      for (i in 0..<group.childCount) {
        cancelViewAnimations(group.getChildAt(i))
      }
    }
  }

  fun cancelAnimations() {
    cancelViewAnimations(title)
    cancelViewAnimations(bottom)
    cancelViewAnimations(side.getSideView())
  }

  val titleControls: FullTitleControls get() = title
  val bottomControls: FullBottomControls get() = bottom
  val sideControls: FullScreenControls get() = side
}
