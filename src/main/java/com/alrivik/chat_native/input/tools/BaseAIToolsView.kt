/*
 * Abstract panel that slides in and out by animating translationY over 300 ms, telling a
 * ToolsViewListener when a transition starts, how far it has progressed and what the final
 * visibility is. show and hide run a ValueAnimator through animClick. When show was asked to
 * expand, the keyboard insets callbacks instead drive the same applyAnimationProgress. The travel
 * distance is the cached viewHeight, and the listener's toolbar height shifts the start and hide
 * positions.
 */
package com.alrivik.chat_native.input.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsAnimationCompat
import app.ui.insets.InsetsAnimationCallback

abstract class BaseAIToolsView(context: Context, listener: ToolsViewListener? = null) :
    LinearLayout(context), InsetsAnimationCallback {
    /**
     * Cached panel height in px, used as the full slide distance. 0 means unknown and triggers a
     * lookup in animClick or applyAnimationProgress.
     */
    private var viewHeight = 0
    /**
     * Set by show and read in onInsetsProgress. Only a show with expand=true follows the insets
     * animation.
     */
    private var expandOnShow = false
    /**
     * True from the animator's start until onAnimationEnd. It keeps animClick from starting a
     * second animation.
     */
    private var animating = false
    private var animator: ValueAnimator? = null
    open var listener: ToolsViewListener? = listener

    open fun show(expand: Boolean = false, animate: Boolean = true) {
        // A running animation is ended first; a hide then leaves the panel GONE.
        if (visibility == VISIBLE && animating) animator?.cancel()
        // The panel is already visible, so it snaps to fully shown and keeps the earlier expand
        // flag.
        if (visibility == VISIBLE) {
            translationY = 0f
            return
        }
        expandOnShow = expand
        visibility = VISIBLE
        // Without animation the panel appears at once, and no listener callbacks fire.
        if (animate) animClick(true) else translationY = 0f
    }

    open fun hide(animate: Boolean = false, listener: AnimatorListenerAdapter? = null) {
        // A panel that is not visible ignores hide, and the passed listener is then never called.
        if (visibility != VISIBLE) return
        if (!animate) {
            visibility = GONE
            translationY = 0f
        } else {
            // The optional listener is attached to this animator, so it receives the start and end
            // of this hide.
            animClick(false, listener)
        }
    }

    private fun animClick(visible: Boolean, listener: AnimatorListenerAdapter? = null) {
        // A running animation is not interrupted here; show() ends it first, and hide calls made
        // during it are dropped.
        if (animator != null && animating) return
        animator = if (visible) ValueAnimator.ofFloat(0f, 1f)
        else ValueAnimator.ofFloat(1f, 0f)
        // Height is taken in this order: the current measured height, then the cached value, then
        // getDefaultViewHeight, then an unconstrained measure.
        if (measuredHeight > 0) {
            viewHeight = measuredHeight
        } else if (viewHeight == 0) {
            val t = System.currentTimeMillis()
            viewHeight = getDefaultViewHeight()
            if (viewHeight <= 0) {
                measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                viewHeight = measuredHeight
            }
            System.currentTimeMillis()
        }
        // Sets the starting offset. For example, viewHeight 600 and toolbar 100 place the panel at
        // 500 before the first frame.
        translationY = (viewHeight - (this.listener?.getToolbarHeight() ?: 0)).toFloat()
        animator!!.addUpdateListener { animation: ValueAnimator ->
            applyAnimationProgress(
                (animation.animatedValue as Float),
                visible
            )
        }
        animator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Reports the height chosen above, before any frame is applied.
                this@BaseAIToolsView.listener?.onTransitionStart(visible, viewHeight)
            }

            override fun onAnimationEnd(animation: Animator) {
                animating = false
                if (!visible) {
                    setVisibility(GONE)
                }
                this@BaseAIToolsView.listener?.onVisibilityChanged(visible)
            }
        })
        if (listener != null) {
            animator!!.addListener(listener)
        }
        animator!!.interpolator = DecelerateInterpolator()
        animator!!.duration = ANIMATION_DURATION.toLong()
        animating = true
        animator!!.start()
    }

    /**
     * progress 0..1 is how much of the panel is shown, so translationY falls from viewHeight to 0
     * as it rises. On hide the animator runs 1 to 0 and the toolbar height is added. With
     * viewHeight 600, toolbar 100 and progress 0.5, that gives 300 + 100 = 400.
     */
    private fun applyAnimationProgress(progress: Float, show: Boolean) {
        if (viewHeight == 0) viewHeight = measuredHeight
        var ty =
            (viewHeight - (viewHeight * progress))
        if (!show) ty += ((this.listener?.getToolbarHeight() ?: 0) as Int).toFloat()
        translationY = ty
        // The listener receives the offset and the shown height (viewHeight × progress). The third
        // argument repeats show.
        listener?.onProgressChanged(show, ty, show, viewHeight * progress)
    }

    override fun onAttachView(view: View) {
    }

    override fun onInsetsStart(
        show: Boolean, types: Int, animation: WindowInsetsAnimationCompat
    ) {
        if (show) {
            // As the keyboard starts showing, the panel is parked fully offset so that insets
            // progress can slide it in.
            translationY = viewHeight.toFloat()
        }
    }

    override fun onInsetsProgress(
        show: Boolean, types: Int, progress: Int, progressRatio: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        if (visibility == GONE) return
        if (show && expandOnShow) {
            var fraction = progressRatio
            // With a PathInterpolator, the animation's own fraction replaces progressRatio.
            if (animation.interpolator is PathInterpolator) {
                fraction = animation.fraction
                applyAnimationProgress(fraction, show)
            } else {
                applyAnimationProgress(fraction, show)
            }
        }
    }

    override fun onInsetsEnd(show: Boolean, types: Int) {
    }

    override fun onInsetsVisibility(show: Boolean, types: Int) {
    }

    override fun onPrepare() {}

    /**
     * 默认的view高度，如果返回的高度不大于0则会先测量view再计算高度
     *
     * @return view高度
     */
    abstract fun getDefaultViewHeight(): Int

    /**
     * Replaces the cached height that animClick would otherwise look up, then measures with it as
     * an unspecified height hint.
     */
    fun setViewHeight(viewHeight: Int) {
        this.viewHeight = viewHeight
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(this.viewHeight, MeasureSpec.UNSPECIFIED)
        )
    }

    /**
     * Receives the panel's animation events. getToolbarHeight is read at each animation start and
     * on every frame of a hide.
     */
    interface ToolsViewListener {
        fun onVisibilityChanged(visible: Boolean)

        /**
         * 获取输入框固定高度
         */
        fun getToolbarHeight(): Int

        /**
         * 工具条展开收起进度
         *
         * @param isShow             是否显示
         * @param progressRatioShift 偏移值
         * @param progressRatioShow  是否显示
         * @param progressRatio      已展开的高度
         */
        fun onProgressChanged(
            isShow: Boolean,
            progressRatioShift: Float,
            progressRatioShow: Boolean,
            progressRatio: Float
        )

        fun onTransitionStart(show: Boolean, viewHeight: Int)
    }

    companion object {
        private const val ANIMATION_DURATION = 300
    }
}
