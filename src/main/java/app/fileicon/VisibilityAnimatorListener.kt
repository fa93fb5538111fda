package app.fileicon

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * [fadeOut] end listener that sets the visibility and runs onDone.
 */
class VisibilityAnimatorListener internal constructor(
    private val view: View,
    private val visibility: Int,
    private val endAction: (() -> Unit)?
) : AnimatorListenerAdapter() {
    /**
     * Visibility is set before endAction runs, so the callback already sees the view hidden.
     */
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = visibility
        endAction?.invoke()
    }
}
