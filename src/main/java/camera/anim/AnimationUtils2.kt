package camera.anim

import android.view.View

/**
 * Alpha animations of a view that end in a callback: fade a view out (then hide it), or take it to
 * a given alpha, animated or at once.
 */
object AnimationUtils2 {

    /** Fades [view] to transparent over [duration] ms after [startDelay] ms, hides it, then [onEnd]. */
    fun fadeOut(view: View, duration: Long, startDelay: Long, onEnd: () -> Unit) {
        view.animate().cancel()
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .setStartDelay(startDelay)
            .withEndAction {
                view.visibility = View.GONE
                onEnd()
            }
            .start()
    }

    /**
     * Takes [view] to [toAlpha], over [duration] ms when [animated], else at once, then runs [then].
     */
    fun fadeOutThen(view: View, duration: Long, toAlpha: Float, animated: Boolean = true, then: () -> Unit) {
        view.animate().cancel()
        if (!animated) {
            view.alpha = toAlpha
            then()
            return
        }
        view.animate().alpha(toAlpha).setDuration(duration).withEndAction { then() }.start()
    }

    /**
     * Animates [view] to [toAlpha] over [duration] ms; unless [keepVisible] it is hidden at the end.
     * [onEnd] runs last.
     */
    fun animateOut(view: View, duration: Long, toAlpha: Float, keepVisible: Boolean, onEnd: () -> Any?) {
        view.animate().cancel()
        view.animate()
            .alpha(toAlpha)
            .setDuration(duration)
            .withEndAction {
                if (!keepVisible) {
                    view.visibility = View.GONE
                }
                onEnd()
            }
            .start()
    }
}
