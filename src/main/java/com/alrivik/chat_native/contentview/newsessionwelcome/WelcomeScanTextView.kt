/*
 * Sweeps a shimmer band across the text by rebuilding a linear gradient shader on every frame of
 * an endlessly restarting three-second animator. startShimmer and stopShimmer toggle the
 * isAnimating flag that the update listener checks. stopShimmer also drops the shader and restores
 * the base text color. Attaching to a window restarts the animator if shimmer is on, and detaching
 * cancels it. The color setters rebuild the gradient array that later frames pick up.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.ui.resource.ResourceUtil

class WelcomeScanTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Detach cancels this animator but leaves isAnimating set, which is what lets
     * onAttachedToWindow resume the shimmer.
     */
    private val shimmerAnimator: ValueAnimator

    private var isAnimating = false
    private var baseColor = Color.parseColor("#BFA2A9B6")
    private var highlightColor = Color.parseColor("#BFD3DAE6")
    /**
     * Base, highlight, base stops make the band brightest in its middle and fade back to the base
     * color on both sides.
     */
    private var gradientColors = intArrayOf(baseColor, highlightColor, baseColor)

    init {
        shimmerAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3000
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                // Frames before layout, when width is still 0, are skipped.
                if (isAnimating && width > 0) {
                    val gradientWidth = (width * 0.55f).toInt() // 微光条纹宽度
                    // startX travels from -gradientWidth to width + gradientWidth, so the band
                    // starts and ends fully outside the text; for width 200, gradientWidth is 110
                    // and startX goes from -110 to 310.
                    val startX = -gradientWidth + progress * (width + gradientWidth * 2)

                    // The band spans gradientWidth centred on startX, and CLAMP paints the base
                    // color everywhere outside it.
                    val gradient = LinearGradient(
                        startX - gradientWidth / 2, 0f, startX + gradientWidth / 2, 0f,
                        gradientColors,
                        floatArrayOf(0f, 0.5f, 1f),
                        Shader.TileMode.CLAMP
                    )
                    paint.shader = gradient
                    invalidate()
                }
            }
        }
        updateGradientColors()
    }

    private fun updateGradientColors() {
        gradientColors = intArrayOf(baseColor, highlightColor, baseColor)
    }

    fun startShimmer() {
        // Repeated calls while already shimmering do not restart the animator.
        if (isAnimating) return
        isAnimating = true
        shimmerAnimator.start()
    }

    fun stopShimmer() {
        isAnimating = false
        paint.shader = null
        // 恢复为基础颜色
        setTextColor(baseColor)
        invalidate()
        shimmerAnimator.cancel()
    }

    fun getLastLineEndX(): Float {
        // Returns 0 when the text has not been laid out yet or has no lines.
        val layout = layout ?: return 0f
        val lastLineIndex = layout.lineCount - 1
        if (lastLineIndex < 0) return 0f
        return layout.getLineRight(lastLineIndex)
    }

    fun getLastLineY(): Float {
        val layout = layout ?: return 0f
        val lastLineIndex = layout.lineCount - 1
        if (lastLineIndex < 0) return 0f
        return layout.getLineTop(lastLineIndex).toFloat()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAnimating && !shimmerAnimator.isRunning) {
            shimmerAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shimmerAnimator.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (isAnimating) {
            invalidate()
        }
    }

    /**
     * Only the base color is reloaded and the highlight is kept; while shimmering, the text color
     * is left alone and the next frame uses the new gradient.
     */
    fun onThemeChanged() {
        baseColor = ResourceUtil.getColor("chat_intro_grey")
        updateGradientColors()
        if (!isAnimating) {
            setTextColor(baseColor)
        }
    }

    fun setBaseColor(color: Int) {
        baseColor = color
        setTextColor(baseColor)
        updateGradientColors()
    }

    fun setTvHighlightColor(color: Int) {
        highlightColor = color
        updateGradientColors()
    }
}
