package app.fileicon

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Resources
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

private val density = Resources.getSystem().displayMetrics.density

/**
 * Fade out a [View] and hide it.
 */
fun View.fadeOut(
    duration: Long = 300,
    startDelay: Long = 0,
    interpolator: Interpolator = LinearInterpolator(),
    visibility: Int = View.GONE,
    onDone: (() -> Unit)? = null
) {
    // Make sure the view is visible so the animation can run
    if (this.visibility != View.VISIBLE) {
        // A non-visible view is reset to full alpha, so the fade always starts from 1.
        this.visibility = View.VISIBLE
        this.alpha = 1f
    }

    // Cancel any existing animation on this view
    animate().cancel()

    animate()
        .alpha(0f)
        .setDuration(duration)
        .setStartDelay(startDelay)
        .setInterpolator(interpolator)
        .setListener(VisibilityAnimatorListener(this, visibility, onDone))
}

/** Scale + fade out, then hide. */
fun View.scaleOut(
    duration: Long,
    scale: Float,
    hideGone: Boolean,
    onDone: (() -> Unit)?
) {
    // Detached or already hidden views skip the animation: they are hidden at once and onDone
    // still runs.
    if (!isAttachedToWindow || visibility != View.VISIBLE) {
        visibility = if (hideGone) View.GONE else View.INVISIBLE
        onDone?.invoke()
        return
    }
    // A zero-size view has nothing to animate, so it is hidden at once and onDone still runs.
    if (width == 0 || height == 0) {          // 无尺寸时直接隐藏
        visibility = if (hideGone) View.GONE else View.INVISIBLE
        onDone?.invoke()
        return
    }
    // The view shrinks toward its top centre, e.g. a 200px-wide view scales around (100, 0).
    pivotX = width / 2f
    pivotY = 0f

    animate()
        .scaleX(scale)
        .scaleY(scale)
        .alpha(0f)
        .setDuration(duration)
        .setInterpolator(DecelerateInterpolator())
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(a: Animator) {
                visibility = if (hideGone) View.GONE else View.INVISIBLE
                // Scale and alpha are restored so the next time the view is shown it has normal
                // size.
                scaleX = 1f; scaleY = 1f; alpha = 1f      // 复位
                onDone?.invoke()
            }
            override fun onAnimationCancel(a: Animator) {
                // Clearing the listener keeps it from reaching later animations started on this
                // view.
                animate().setListener(null)               // 清理回调
            }
        })
        .start()
}
