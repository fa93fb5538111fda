/*
 * Switches between an item's plain and selected titles around a show or hide animation, and
 * restores wrap-content width when it ends.
 */
package com.alrivik.brarelor.component.aimode

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

class AiModalityItemAnimatorListener constructor(
    private val isShowing: Boolean,
    private val v: AiModalityItemView
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        if (isShowing) {
            v.selectedTitleView.visibility = View.VISIBLE
            v.titleView.visibility = View.GONE
        } else {
            // When hiding, the plain title returns only if the icon is not shown in its place.
            if (v.iconView.visibility != View.VISIBLE) {
                v.titleView.visibility = View.VISIBLE
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!isShowing) {
            v.selectedTitleView.visibility = View.GONE
        }
        val layoutParams = v.layoutParams
        // Whatever width the animation set, the item sizes to its content afterwards.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        v.layoutParams = layoutParams
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
