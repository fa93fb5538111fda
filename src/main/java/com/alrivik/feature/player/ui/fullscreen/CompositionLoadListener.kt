package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class CompositionLoadListener(val animationView: LottieAnimationViewEx) : LottieListener<LottieComposition> {

  /**
   * The composition is always set. requestPlay() is called only when this view's own visibility is VISIBLE.
   */
  override fun onResult(composition: LottieComposition) {
    animationView.setComposition(composition)
    if (animationView.visibility == View.VISIBLE) {
      animationView.requestPlay()
    }
  }
}
