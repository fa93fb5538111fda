/*
 * Fades the target view in from fully transparent to opaque over 200 ms, starting from a post so
 * the view is attached first; listeners given to this controller go straight to that one animator.
 */
package com.alrivik.feature.bradavan.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.alrivik.feature.bradavan.model.EntryAnimVModel

/**
 * The plain entry of the picture viewer: the layers fade in.
 */
class DefaultEntryAnim(
    private val entryAnimVModel: EntryAnimVModel,
    private val target: View
) : AnimController {
    private val animator: ObjectAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f).apply {
        duration = DURATION
    }

    init {
        // Made transparent at once so the view does not show opaque before the posted start runs.
        target.alpha = 0f
        target.post { animator.start() }
    }

    override fun addListener(listener: Animator.AnimatorListener) {
        animator.addListener(listener)
    }

    override fun removeListener(listener: Animator.AnimatorListener) {
        animator.removeListener(listener)
    }

    private companion object {
        const val DURATION = 200L
    }
}
