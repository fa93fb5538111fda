/*
 * Enters the search page by fading its content and optional mask from transparent to opaque over
 * 250 ms. The tracker is notified when the animation starts, and completion is handed to a
 * `BookCaptureProcessor` listener built with the callback. Exit runs no animation, and `cancel`
 * stops only the most recent enter animation.
 */
package app.search.transition

import android.animation.Animator
import android.animation.ValueAnimator
import app.search.feature.SearchPageAnimTracker
import searchkeyboard.AppBarOffsetListener
import searchkeyboard.AudioBinderInterface

class FadeInTransition(listener: AppBarOffsetListener) : AddMorePageData(listener) {

    private var animator: Animator? = null

    /**
     * The `animated` flag is not consulted, so this always fades.
     */
    override fun enter(scene: String, callback: AudioBinderInterface?, animated: Boolean) {
        SearchPageAnimTracker.onAnimationStart()
        callback.toString()
        // The content is set to fully transparent before the animator starts so that the first
        // frame does not show it opaque.
        contentView.alpha = 0f
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 250
        animator.addUpdateListener { onAnimationUpdate(this, it) }
        animator.addListener(BookCaptureProcessor(this, callback))
        animator.start()
        // Keeping the animator lets `cancel` stop it; a second `enter` replaces the reference
        // without stopping the earlier one.
        this.animator = animator
    }

    override fun exit(target: String, callback: AudioBinderInterface?) {
        if (callback == null) {
            return
        }
        callback.onFinished()
    }

    override fun cancel() {
        animator?.cancel()
    }

    private fun onAnimationUpdate(transition: FadeInTransition, animator: ValueAnimator) {
        (animator.animatedValue as Float).also {
            transition.contentView.alpha = it
            // The mask is optional and is skipped when null.
            transition.maskView?.alpha = it
        }
    }
}
