/*
 * A horizontal scroller that fades its content to transparent at whichever edges still have more
 * to scroll, and can jump or briefly animate to a clamped offset. Children are drawn into an
 * offscreen layer, and DST_IN gradient rectangles then mask the left and right edges. The single
 * scrollAnimator field is shared by scrollToOffset, touch-down handling and detachment, and each
 * of them cancels it before anything else, so only one animation runs at a time.
 */
package com.alrivik.feature.player.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.HorizontalScrollView
import com.bririlin.browser.R

class EyeCareDurationScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : HorizontalScrollView(context, attrs, defStyle) {

    private val leftFadePaint: Paint
    private val rightFadePaint: Paint

    private val edgeFadeWidth = 33f * resources.getDimension(R.dimen.dp_1) // 左边缘渐变像素宽度

    /**
     * Fraction of the left gradient that stays fully transparent before it ramps to opaque.
     */
    private val leftFadeOffset = 0.1969697f

    private val rightFadeWidth = 13.75f * resources.getDimension(R.dimen.dp_1) // 右边缘渐变像素宽度

    private val rightFadeOffset = 0.10909091f

    init {
        // 使用 PorterDuff.Mode.DST_IN 实现图像透明度混合
        // 左边缘渐变
        leftFadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // DST_IN keeps the content already drawn, scaled by this paint's alpha, so transparent
            // stops erase content and white stops keep it.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            shader = LinearGradient(
                0f,
                0f,
                edgeFadeWidth,
                0f,
                intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, Color.WHITE),
                floatArrayOf(0f, leftFadeOffset, 1f),
                Shader.TileMode.CLAMP
            )
        }

        // 右边缘渐变
        rightFadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            // Ends at a negative x so that, once the canvas is translated to the right edge, the
            // ramp runs from transparent at the edge inward to opaque.
            shader = LinearGradient(
                0f,
                0f,
                -rightFadeWidth,
                0f,
                intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, Color.WHITE),
                floatArrayOf(0f, rightFadeOffset, 1f),
                Shader.TileMode.CLAMP
            )
        }
    }

    private var scrollAnimator: ValueAnimator? = null

    /**
     * 滚动到指定偏移量，可选动画
     */
    fun scrollToOffset(targetOffset: Int, animate: Boolean) {
        scrollAnimator?.cancel()
        scrollAnimator = null
        val visibleWidth = width - paddingLeft - paddingRight
        // With no child, the width is 0 and maxScroll is 0, so every target clamps to 0. For
        // example, a child of 800 in a visible width of 300 allows offsets 0..500.
        val childWidth = getChildAt(0)?.width?: 0
        val maxScroll = (childWidth - visibleWidth).coerceAtLeast(0)
        val clampedTarget = targetOffset.coerceIn(0, maxScroll)
        // When the view is already at the target, the animator is skipped and the view scrolls
        // directly.
        if (animate && scrollX != clampedTarget) {
            scrollAnimator = ValueAnimator.ofInt(scrollX, clampedTarget).apply {
                duration = 100
                interpolator = DecelerateInterpolator()
                // Each frame scrolls to the animated value, so the offset moves from scrollX to
                // the target over 100 ms.
                addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
                start()
            }
        } else {
            scrollTo(clampedTarget, 0)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val canLeft = canScrollHorizontally(-1)
        val canRight = canScrollHorizontally(1)

        // With no scrollable edge no mask is needed, so the offscreen layer is not created.
        if (!canLeft && !canRight) {
            super.dispatchDraw(canvas)
            return
        }

        // Edges are in scrolled canvas coordinates, so the mask follows the visible window and not
        // the content origin.
        val viewLeft = scrollX + paddingLeft
        val viewRight = scrollX + width - paddingRight
        val viewHeight = height

        // The layer limits the DST_IN masking to the children drawn here, leaving whatever is
        // behind the view untouched.
        val saveLayerBounds = canvas.saveLayer(viewLeft.toFloat(), 0f, viewRight.toFloat() ,viewHeight.toFloat(), null)

        super.dispatchDraw(canvas)

        // 左边缘
        if (canLeft) {
            // Save and restore undo the translation so that the right-edge drawing starts from the
            // unshifted canvas.
            val saved = canvas.save()
            canvas.translate(viewLeft.toFloat(), 0f)
            canvas.drawRect(0f, 0f, edgeFadeWidth.toFloat(), viewHeight.toFloat(), leftFadePaint)
            canvas.restoreToCount(saved)
        }

        // 右边缘
        if (canRight) {
            val saved = canvas.save()
            canvas.translate(viewRight.toFloat(), 0f)
            canvas.drawRect(-rightFadeWidth.toFloat(), 0f, 0f, viewHeight.toFloat(), rightFadePaint)
            canvas.restoreToCount(saved)
        }

        canvas.restoreToCount(saveLayerBounds)
    }

    /**
     * 手指接触时取消进行中的动画
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A new touch stops the programmatic scroll so that its frames do not keep moving the view
        // under the finger.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            scrollAnimator?.cancel()
            scrollAnimator = null
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Cancelling here keeps the animator from calling scrollTo after the view has left its window.
     */
    override fun onDetachedFromWindow() {
        scrollAnimator?.cancel()
        scrollAnimator = null
        super.onDetachedFromWindow()
    }
}
