/*
 * Slides the target in from one view width to the right over 300 ms with decelerating motion. The
 * animator is built with a zero range and gets its real range inside the posted block, once the
 * view can report its width; listeners go straight to that animator.
 */
package com.alrivik.feature.bradavan.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.model.EntryAnimVModel

/**
 * The sliding entry of the picture viewer: the layers move in from the right edge.
 */
class TranslateV2Anim(
    private val bradaVanVModel: BradaVanVModel,
    private val bradaVanContext: BradaVanContext,
    private val entryAnimVModel: EntryAnimVModel,
    private val target: View
) : AnimController {
    private val animator: ObjectAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, 0f).apply {
        duration = DURATION
        interpolator = DecelerateInterpolator()
    }

    init {
        target.post {
            // The screen width is used when the view has not been measured yet.
            val width = (if (target.width > 0) target.width else target.resources.displayMetrics.widthPixels).toFloat()
            // Moved off to the right at once, so no frame shows the view in its final place before
            // the slide.
            target.translationX = width
            animator.setFloatValues(width, 0f)
            animator.start()
        }
    }

    override fun addListener(listener: Animator.AnimatorListener) {
        animator.addListener(listener)
    }

    override fun removeListener(listener: Animator.AnimatorListener) {
        animator.removeListener(listener)
    }

    private companion object {
        const val DURATION = 300L
    }
}
