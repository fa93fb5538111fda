/*
 * Animator update listener that writes each integer animated value into the given LinearLayout's
 * height, then reassigns the layout params so the new height takes effect.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.ValueAnimator
import android.widget.LinearLayout

class HeightUpdateListener(
    private val layout: LinearLayout
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        layout.layoutParams = layout.layoutParams.apply {
            height = value
        }
    }
}
