/*
 * Moves a view vertically in step with the IME animation and passes each event on to a list of
 * child callbacks. onStart records the current translation and computes the target, onProgress
 * blends between the two, and onEnd and onFinish snap the view to the target. Each step also
 * reports the new translation to the optional progress listener.
 */
package app.ime

import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.view.WindowInsetsAnimationCompat
import functional.Callback2

/**
 * ime弹出或收起时，view跟着做平移动画，在软键盘完成收起或者弹出时，会设置其y方向的平移位置。
 */
open class ImeTranslateAnimator(
    private val view: View,
    private val showOffset: Float = 0f,
    private val hideOffset: Float = 0f
) : ImeAnimationCallback {

    private var progressListener: Callback2<in Float,Unit>? = null

    private val children: ArrayList<ImeAnimationCallback> = ArrayList<ImeAnimationCallback>()

    override fun onAttachView(view: View) {
        view.toString()
    }

    override fun onPrepare() {
        for (child in children) {
            child.onPrepare()
        }
    }

    override fun onStart(visible: Boolean, height: Int, animation: WindowInsetsAnimationCompat) {
        // The start is read from the view, so the move continues from its current position rather
        // than from 0.
        startTranslationY = view.translationY
        // When visible the target is -height + showOffset, which lifts the view by the IME height.
        // When hidden it is hideOffset.
        targetTranslationY = if (visible) {
            -height + showOffset
        } else {
            hideOffset
        }
        for (child in children) {
            child.onStart(visible, height, animation)
        }
    }

    override fun onProgress(
        visible: Boolean,
        height: Int,
        flags: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // With a PathInterpolator the animation's own fraction is used instead of the given one.
        // Children still receive the given fraction.
        val realFraction = if (animation.interpolator is PathInterpolator) {
            animation.fraction
        } else {
            fraction
        }
        // Linear blend: with start 0, height 600 and showOffset 0 the target is -600, and fraction
        // 0.5 gives -300.
        val translationY = startTranslationY + (targetTranslationY - startTranslationY) * realFraction
        view.translationY = translationY
        progressListener?.invoke(translationY)
        for (child in children) {
            child.onProgress(visible, height, flags, fraction, animation)
        }
    }

    override fun onEnd(visible: Boolean, height: Int) {
        targetTranslationY = if (visible) {
            -height + showOffset
        } else {
            hideOffset
        }
        view.translationY = targetTranslationY
        progressListener?.invoke(targetTranslationY)
        for (child in children) {
            child.onEnd(visible, height)
        }
    }

    override fun onFinish(visible: Boolean, height: Int) {
        targetTranslationY = if (visible) {
            -height + showOffset
        } else {
            hideOffset
        }
        view.translationY = targetTranslationY
        progressListener?.invoke(targetTranslationY)
        for (child in children) {
            child.onFinish(visible, height)
        }
    }

    /**
     * Set only in onStart, so progress events before any start blend between the initial 0 values.
     */
    private var startTranslationY = 0f

    private var targetTranslationY = 0f

    fun setProgressListener(listener: Callback2<in Float,Unit>?) {
        this.progressListener = listener
    }

}
