/*
 * Draws a rounded horizontal bar with two segments over a rounded background, all inside a fixed
 * padding. The first segment's width follows pending over total, and the second fills the rest of
 * used over total. setValues, deductUsed and setPendingSize store new numbers and funnel into
 * updateProgress, which sizes both segments from the measured width. showPlaceholder instead hides
 * the first segment, greys the second and loops a sweeping shimmer overlay until showUsedState or
 * a detach calls resetAnimation. The animator field and the posted restartShimmer runnable are the
 * shared shimmer state that resetAnimation tears down.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.abs
import util.DimenUtil

class QuarkStorageInfoProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * First segment; its width is derived from pending, not from used.
     */
    private val usedView: View
    /**
     * Second segment, sized to the used width minus the first segment's width, so together they
     * span used over total.
     */
    private val freeView: View
    private val shimmerView: ShimmerView

    /**
     * Share of total shown by usedView; zero collapses usedView to width 0.
     */
    private var pending = 0L
    var total = 0L
        private set
    var used = 0L
        private set
    /**
     * True while the grey placeholder is shown; it stops updateProgress from restoring freeView's
     * normal background and lets reattach restart the shimmer.
     */
    private var placeholder = false

    /**
     * Holds only the shimmer animator, so resetAnimation can cancel it and onAttachedToWindow can
     * tell whether a loop is running; the width animator in updateProgress is not stored here.
     */
    private var animator: ValueAnimator? = null
    /**
     * Kept as one instance so removeCallbacks can drop a restart that an earlier loop already
     * posted.
     */
    private val restartShimmer = Runnable { startShimmer() }

    private val cornerRadius: Float
    private val padding: Int

    /**
     * Overlay painting a horizontal gradient band whose position comes from setProgress, in the
     * range -1 to 1.
     */
    private class ShimmerView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val highlightColor = 0x3E7EACF9

        private var progress = -1f

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            val w = width.toFloat()
            val h = height.toFloat()
            if (w <= 0 || h <= 0) {
                return
            }

            // progress 从 -1 到 1，对应光带中心从左侧外移动到右侧外
            val x = (progress + 1f) * w / 2f * 2f - 0.5f * w
            val halfWidth = w / 2f
            // A new gradient is built every frame because its endpoints move with progress; CLAMP
            // extends the edge colours outside the band.
            val shader = LinearGradient(
                x - halfWidth, 0f,
                x + halfWidth, 0f,
                intArrayOf(0x7EACF9, highlightColor, 0x7EACF9),
                floatArrayOf(0f, .5f, 1f),
                Shader.TileMode.CLAMP
            )
            paint.setShader(shader)
            canvas.drawRect(0f, 0f, w, h, paint)
        }

        fun setProgress(progress: Float) {
            this.progress = progress
            invalidate()
        }
    }

    init {
        val bgColor = ResourceUtil.getColor("Page_Bg_White")
        cornerRadius = ResourceUtil.dpToPxF(1.5f)
        padding = DimenUtil.dpToPx(2f)

        background = GradientDrawable().apply {
            setColor(bgColor)
            setCornerRadius(this@QuarkStorageInfoProgressBar.cornerRadius)
        }

        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        addView(layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val radius = cornerRadius
        usedView = View(context).apply {
            background = GradientDrawable().apply {
                setColor(0xFF5389FF.toInt())
                cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            }
        }
        layout.addView(usedView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            marginEnd = DimenUtil.dpToPx(2f)
        })

        freeView = View(context).apply {
            background = getUsedBackground()
        }
        layout.addView(freeView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT))

        shimmerView = ShimmerView(context).apply {
            visibility = GONE
        }
        addView(shimmerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // setValues skips sizing while width is 0, so this one-shot pre-draw hook applies the
        // stored values once the first layout has set the sizes.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                if (total > 0) {
                    updateProgress()
                }
                return true
            }
        })
    }

    /**
     * 重置动画状态：
     * - 取消正在执行的动画（cancel）
     * - 移除所有监听器（removeAllListeners）
     * - 移除所有更新监听器（removeAllUpdateListeners）
     * - 清除动画引用（animator = null）
     * - 隐藏闪光视图
     */
    private fun resetAnimation() {
        // Listeners are stripped before cancel because cancel fires onAnimationEnd, which would
        // otherwise post restartShimmer and revive the loop.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
        // Also drops a restart already posted by an animation that ended and is waiting out its
        // delay.
        shimmerView.removeCallbacks(restartShimmer)
        shimmerView.visibility = GONE
    }

    /**
     * Background for freeView in normal mode; a new drawable is built on each call.
     */
    private fun getUsedBackground(): Drawable {
        val radius = cornerRadius
        return GradientDrawable().apply {
            setColor(0xFFF9A346.toInt())
            if (pending <= 0) {
                setCornerRadius(radius)
            } else {
                setCornerRadii(floatArrayOf(
                    radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius
                ))
            }
        }
    }

    private fun updateProgress(animate: Boolean = false) {
        if (total <= 0) {
            return
        }

        val usedWidth = usedView.width
        // Sizes come from the inner width, and the products are formed in Long before dividing.
        // Example: width 204 with padding 2 gives 200; with total 100, used 50 and pending 10, the
        // first segment gets 20 and the pair spans 100, which leaves 80 for freeView.
        val maxUsableWidth = (width - padding * 2).toLong()
        val pendingWidth = (pending * maxUsableWidth / total).toInt()
        val tempUsedWidth = (maxUsableWidth * used / total).toInt()

        val minWidth = DimenUtil.dpToPx(4f)
        // A positive pending is never drawn thinner than 4dp, even when its share rounds down to
        // 0; a pending of zero or less gives width 0.
        val targetWidth = if (pending > 0) pendingWidth.coerceAtLeast(minWidth) else 0
        // Changes of 15px or less snap straight to the target; larger jumps animate for 100ms from
        // the current measured width.
        if (animate && abs(usedWidth - targetWidth) > 15) {
            ValueAnimator.ofInt(usedWidth, targetWidth).apply {
                duration = 100
                addUpdateListener {
                    val animWidth = it.animatedValue as Int
                    usedView.layoutParams.width = animWidth
                    // freeView shrinks as usedView grows, so the pair keeps spanning tempUsedWidth
                    // throughout the animation.
                    freeView.layoutParams.width = tempUsedWidth - animWidth
                    requestLayout()
                }
                start()
            }
        } else {
            usedView.layoutParams.width = targetWidth
            freeView.layoutParams.width = tempUsedWidth - targetWidth
            requestLayout()
        }

        // In placeholder mode freeView keeps the grey background set by showPlaceholder.
        if (!placeholder) {
            freeView.background = getUsedBackground()
        }
    }

    fun showUsedState() {
        placeholder = false
        // Stops the shimmer and hides its overlay before the normal segments come back.
        resetAnimation()
        usedView.visibility = VISIBLE
        freeView.background = getUsedBackground()
    }

    fun setValues(total: Long, used: Long, pending: Long) {
        this.total = total
        this.used = used
        this.pending = pending
        // Before layout, the pre-draw hook does the sizing instead.
        if (width > 0) {
            updateProgress()
        }
    }

    fun showPlaceholder(total: Long, used: Long) {
        this.total = total
        this.used = used
        // Placeholder mode ignores pending, so updateProgress leaves usedView at width 0.
        this.pending = 0
        this.placeholder = true

        usedView.visibility = GONE
        freeView.background = GradientDrawable().apply {
            setColor(ResourceUtil.getColor("Default_Grey20"))
            setCornerRadius(this@QuarkStorageInfoProgressBar.cornerRadius)
        }
        if (width > 0) {
            updateProgress()
        }

        // Resetting first keeps a single shimmer loop running even if showPlaceholder is called
        // repeatedly.
        resetAnimation()
        shimmerView.visibility = VISIBLE
        startShimmer()
    }

    // 播放一次闪光动画，结束后延时再次播放
    private fun startShimmer() {
        ValueAnimator.ofFloat(-1f, 1f).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val progress = it.animatedValue as Float
                shimmerView.setProgress(progress)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The loop pauses 1s between 1s sweeps and runs until resetAnimation strips
                    // this listener and removes the posted runnable.
                    shimmerView.postDelayed(restartShimmer, 1000)
                }
            })
            animator = this
            start()
        }
    }

    /**
     * Used shrinks by deducted and pending is replaced, then both segments are resized without
     * animation and without the width check that setValues makes.
     */
    fun deductUsed(deducted: Long, newPending: Long) {
        this.pending = newPending
        this.used = used - deducted
        updateProgress()
    }

    fun setPendingSize(size: Long) {
        this.pending = size
        // Animated, so large changes in pending slide instead of jumping.
        updateProgress(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching cleared the shimmer and nulled animator, so if placeholder mode is still on,
        // the loop restarts here.
        if (placeholder && animator == null) {
            shimmerView.visibility = VISIBLE
            startShimmer()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the shimmer and any posted restart so nothing keeps running after the view
        // leaves the window.
        resetAnimation()
    }
}
