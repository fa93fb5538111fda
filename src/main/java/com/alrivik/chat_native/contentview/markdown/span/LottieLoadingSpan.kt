/*
 * Draws a LottieAnimationViewEx inline in text as a replacement span. The view is wrapped in a
 * Drawable whose bounds are fixed from the view's size at construction. Creating the span starts
 * playback and registers a listener that invalidates the TextView on every animation frame, so the
 * text redraws each frame. stopAnimation must be called to cancel playback and drop those
 * listeners.
 */
package com.alrivik.chat_native.contentview.markdown.span

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.widget.TextView
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * 文字后面的灵动加载动画
 */
class LottieLoadingSpan(
    private val tv: TextView,
    private val lottieView: LottieAnimationViewEx
) : DynamicDrawableSpan() {

    private val lottieViewDrawable = LottieViewDrawable(lottieView)

    /**
     * Playback begins as soon as the span is constructed, not when it is first drawn.
     */
    init {
        lottieView.requestPlay()
        lottieView.addAnimatorUpdateListener { _ ->
            tv.invalidate()
        }
    }

    fun stopAnimation() {
        lottieView.cancelAnimation()
        lottieView.removeAllUpdateListeners()
        lottieView.removeAllAnimatorListeners()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width is the view's width at construction. fm is left untouched, so the line height
        // is not changed by the animation.
        return lottieViewDrawable.bounds.right
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = getDrawable()
        // Centres the drawable on the text's vertical middle: baseline y plus (ascent + descent) /
        // 2, minus half the drawable height. E.g. y=100, ascent=-40, descent=10 gives 85, and a
        // 48px drawable gives transY 61.
        val fm = paint.fontMetricsInt
        //根据文字基线调整动画图片的位置
        val transY = (y + y + fm.descent + fm.ascent) / 2 -
            drawable.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        return lottieViewDrawable
    }

    inner class LottieViewDrawable(private val lottieView: LottieAnimationViewEx) : Drawable() {

        private val rect = Rect()

        override fun draw(canvas: Canvas) {
            canvas.save()
            canvas.translate(
                rect.left.toFloat(),
                (rect.bottom - lottieView.height).toFloat()
            )
            // rect keeps the size captured at init. If the view's height later differs, the
            // translate and this scale fit it back into that box. When the height is unchanged, s
            // is 1.
            val s = rect.height() / lottieView.height.toFloat()
            canvas.scale(s, s)
            lottieView.draw(canvas)
            canvas.restore()
        }

        /**
         * Bounds are copied from the view's current size, which is why the view must be laid out
         * before the span is created.
         */
        init {
            val width = lottieView.width
            val height = lottieView.height
            rect.set(0, 0, width, height)
            setBounds(rect)
        }

        override fun setAlpha(alpha: Int) {

        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity(): Int {
            // Reports TRANSPARENT. Alpha and colour filter calls are ignored.
            return PixelFormat.TRANSPARENT
        }
    }
}
