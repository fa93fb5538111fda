/*
 * Moves a view vertically with the IME and relays every event to its registered listeners after
 * handling it. A visible IME gives the target -height + startOffset and a hidden one gives
 * endOffset. onInsetsStart records where the view starts, onInsetsProgress interpolates from there
 * toward the target, and onInsetsVisibility and onInsetsEnd jump straight to the target. Every
 * position applied to the view is also passed to the optional progress callback.
 */
package app.ui.insets

import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.view.WindowInsetsAnimationCompat

open class ImeTranslationAnimator(
    private val view: View,
    private val startOffset: Float = 0f,
    private val endOffset: Float = 0f
) : InsetsAnimationCallback {

    private val listeners = mutableListOf<InsetsAnimationCallback>()

    /**
     * Set only in onInsetsStart, so progress frames interpolate from the translation the view had
     * when the animation began.
     */
    private var startTranslationY = 0f

    private var targetTranslationY = 0f

    private var progressCallback: ((Float) -> Unit)? = null

    override fun onAttachView(view: View) {
    }

    override fun onPrepare() {
        listeners.forEach {
            it.onPrepare()
        }
    }

    /**
     * Applies the final position right away, with no interpolation.
     */
    override fun onInsetsVisibility(visible: Boolean, height: Int) {
        targetTranslationY = if (visible) {
            -height + startOffset
        } else {
            endOffset
        }
        view.translationY = targetTranslationY
        progressCallback?.invoke(targetTranslationY)
        listeners.forEach {
            it.onInsetsVisibility(visible, height)
        }
    }

    override fun onInsetsStart(
        visible: Boolean,
        height: Int,
        animation: WindowInsetsAnimationCompat
    ) {
        // The view is not moved here; this only records the starting point and the target.
        startTranslationY = view.translationY
        targetTranslationY = if (visible) {
            -height + startOffset
        } else {
            endOffset
        }
        listeners.forEach {
            it.onInsetsStart(visible, height, animation)
        }
    }

    override fun onInsetsProgress(
        visible: Boolean,
        height: Int,
        extra: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // With a PathInterpolator the animation's own fraction is used instead of the given one
        val progress = animation.run {
            if (interpolator is PathInterpolator) {
                // The interpolated fraction then comes from the animation object itself.
                animation.fraction
            } else {
                fraction
            }
        }

        // Linear blend between start and target: for start 0, height 800, startOffset 40 the
        // target is -760, and progress 0.5 gives -380.
        val translationY = (startTranslationY + (targetTranslationY - startTranslationY) * progress)
        view.translationY = translationY
        progressCallback?.invoke(translationY)
        listeners.forEach {
            // Listeners receive the original fraction argument, not the progress value used for
            // the view.
            it.onInsetsProgress(visible, height, extra, fraction, animation)
        }
    }

    override fun onInsetsEnd(visible: Boolean, height: Int) {
        // Recomputing the target here lets the end position follow the final height even if it
        // differs from the height given at start.
        targetTranslationY = if (visible) {
            -height + startOffset
        } else {
            endOffset
        }
        view.translationY = targetTranslationY
        progressCallback?.invoke(targetTranslationY)
        listeners.forEach {
            it.onInsetsEnd(visible, height)
        }
    }

    fun setProgressCallback(callback: ((Float) -> Unit)?) {
        progressCallback = callback
    }

}
