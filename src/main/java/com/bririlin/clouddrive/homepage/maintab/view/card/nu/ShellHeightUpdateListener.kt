package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import android.animation.ValueAnimator
import app.milevex.MileVexHost.MileVexDefaults

/**
 * Applies each animated value (dp) as the shell height of the NU guide card, e.g. while it
 * collapses to 0 after being closed.
 */
class ShellHeightUpdateListener(private val card: MainHomeTelmeNiaShellCardView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        MileVexDefaults.applyShellHeight(card, animation.animatedValue as Float)
    }
}
