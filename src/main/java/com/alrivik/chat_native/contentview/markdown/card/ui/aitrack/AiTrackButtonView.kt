/*
 * Custom-drawn tracking button that paints a rounded background, then content chosen by ViewState:
 * a plus icon with a label, a centered label, or a spinning loading icon. Sizes and labels come
 * from Config, whose only entry, CARD, is always used. onMeasure stores the size that onDraw
 * reads. The spin runs while animating is set in LOADING, with onDraw posting its own next frame;
 * attach, detach and setCurrentState toggle the flag.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.DpValues
import com.alrivik.ui.resource.ResourceUtil

import kotlin.LazyThreadSafetyMode

class AiTrackButtonView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Sizes resolved in onMeasure and kept for onDraw, which uses them as the drawing bounds.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0
    /**
     * animStartTime is the uptime when animating was last switched on; the spin angle is measured
     * from it.
     */
    private var animating = false
    private var animStartTime = 0L

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Each bitmap is decoded the first time a draw needs it, with no synchronization on the lazy
     * value.
     */
    private val plusIconLazy = lazy(LazyThreadSafetyMode.NONE) { decodePlusIconBitmap(context) }
    private val plusIconBitmap: Bitmap by plusIconLazy
    private val loadIconLazy = lazy(LazyThreadSafetyMode.NONE) { decodeLoadingBitmap(context) }
    private val loadIconBitmap: Bitmap by loadIconLazy

    init {
        paint.color = ResourceUtil.getColor("Line_Button")
    }

    enum class ViewState {
        NOT_TRACK, TRACK, LOADING
    }

    private var state = ViewState.TRACK
    private var config: Config = Config.CARD

    enum class Config(
        val HEIGHT_DP: Float,
        val BG_RADIUS_DP: Float,
        val ICON_SIZE_DP: Int,
        val TEXT_SIZE_DP: Float,
        val ICON_START_MARGIN_DP: Float,
        val ICON_TEXT_MARGIN_DP: Int,
        val TEXT_END_MARGIN_DP: Int,
        var TRACK_TEXT: String,
        var NOT_TRACK_STATE: String,
        var TRACK_WITH_ICON: Boolean
    ) {
        /**
         * Every size goes through DpValues.dpToPx first, so onDraw and onMeasure use these fields
         * directly as pixel values.
         */
        CARD(DpValues.dpToPx(14f).toFloat(), DpValues.dpToPx(8f).toFloat(), DpValues.dpToPx(8f), DpValues.dpToPx(8f).toFloat(), DpValues.dpToPx(5f).toFloat(), DpValues.dpToPx(0f), DpValues.dpToPx(7f), "已追踪", "追踪", false),
    }

    /**
     * Sets textSize on the shared paint as a side effect, so the width matches what onDraw renders
     * at the same size.
     */
    private fun measureTrackText(text: String): Float {
        paint.textSize = config.TEXT_SIZE_DP
        return paint.measureText(text)
    }

    /**
     * Repeated calls keep the first start time; the invalidate leads to onDraw, which keeps the
     * spin going only in LOADING.
     */
    private fun startAnimation() {
        if (animating) {
            return
        }
        animating = true
        animStartTime = SystemClock.uptimeMillis()
        invalidate()
    }

    /**
     * Only clears the flag; a later LOADING draw uses angle 0 and posts no further frame.
     */
    private fun stopAnimation() {
        if (!animating) {
            return
        }
        animating = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    private fun getDesiredHeight(): Int {
        return config.HEIGHT_DP.toInt()
    }

    /**
     * Width is always taken from TRACK_TEXT, whatever the state. With a 1:1 dpToPx result it is 5
     * + 0 + text width + 7 + 8, the text width plus 20.
     */
    private fun getDesiredWidth(): Int {
        val iconSize = config.ICON_SIZE_DP
        val textLen = measureTrackText(config.TRACK_TEXT)

        return (config.ICON_START_MARGIN_DP + config.ICON_TEXT_MARGIN_DP + textLen + config.TEXT_END_MARGIN_DP + iconSize).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // r is the full height, not a radius; half of it gives the vertical center.
        val r = measuredHeight.toFloat()
        val x1 = measuredWidth.toFloat()

        val localConfig = config
        val localPaint = paint
        when (state) {
            ViewState.NOT_TRACK -> localPaint.color = ResourceUtil.getColor("Icon_Black")
            ViewState.TRACK -> localPaint.color = ResourceUtil.getColor("Line_Button")
            ViewState.LOADING -> localPaint.color = ResourceUtil.getColor("Icon_Black")
        }
        canvas.drawRoundRect(0f, 0f, x1, r, localConfig.BG_RADIUS_DP, localConfig.BG_RADIUS_DP, localPaint)

        localPaint.textSize = localConfig.TEXT_SIZE_DP
        // Centers text vertically: with ascent -10 and descent 3 the baseline sits (10 - 3) / 2 =
        // 3.5 below the middle.
        val baseline = r / 2 + (-localPaint.ascent() - localPaint.descent()) / 2

        when (state) {
            ViewState.NOT_TRACK -> {
                localPaint.color = ResourceUtil.getColor("Icon_White")
                val iconBitmap = plusIconBitmap
                val startSpace = localConfig.ICON_START_MARGIN_DP
                val top = (r / 2) - localConfig.ICON_SIZE_DP / 2f
                canvas.drawBitmap(Bitmap.createScaledBitmap(iconBitmap, localConfig.ICON_SIZE_DP, localConfig.ICON_SIZE_DP, true), startSpace, top, localPaint)
                val scaledIconSizeWidth = startSpace + localConfig.ICON_SIZE_DP
                val startX = scaledIconSizeWidth + localConfig.ICON_TEXT_MARGIN_DP
                canvas.drawText(localConfig.NOT_TRACK_STATE, startX, baseline, localPaint)
            }

            ViewState.TRACK -> {
                localPaint.color = ResourceUtil.getColor("Text_Grey1")

                val text = localConfig.TRACK_TEXT
                // Measuring resets textSize on the paint, then the label is centered horizontally
                // in the measured width.
                val startX = (x1 - measureTrackText(text)) / 2
                canvas.drawText(text, startX, r / 2 + (-localPaint.ascent() - localPaint.descent()) / 2, localPaint)

                if (localConfig.TRACK_WITH_ICON) {
                    // The tracked state draws no icon.
                }
            }

            ViewState.LOADING -> {
                val localIconSizeDp = localConfig.ICON_SIZE_DP.toFloat()
                val cx = measuredWidth / 2f
                val cy = measuredHeight / 2f
                // One full turn per second: 250 ms after the start the angle is 250 % 1000 * 360 /
                // 1000 = 90 degrees.
                val angle = if (animating) {
                    (SystemClock.uptimeMillis() - animStartTime) % 1000 * 360f / 1000f
                } else {
                    0f
                }
                val saveCount = canvas.save()
                try {
                            canvas.translate(cx, cy)
                            canvas.rotate(angle, 0f, 0f)
                            val iconBitmap = loadIconBitmap
                            val scaledBitmap = Bitmap.createScaledBitmap(iconBitmap, localIconSizeDp.toInt(), localIconSizeDp.toInt(), true)
                            canvas.drawBitmap(scaledBitmap, -scaledBitmap.width / 2f, -scaledBitmap.height / 2f, localPaint)
                } finally {
                    canvas.restoreToCount(saveCount)
                }
                // The spin continues only through this repost; once the flag is cleared, no
                // further frame is requested.
                if (animating) {
                    postInvalidateOnAnimation()
                }
            }
        }
    }

    /**
     * resolveSize lets an exact or smaller parent limit override the desired size; the result is
     * cached for onDraw.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth: Int = getDesiredWidth()
        val desiredHeight: Int = getDesiredHeight()

        val widthSize = View.resolveSize(desiredWidth, widthMeasureSpec)
        val heightSize = View.resolveSize(desiredHeight, heightMeasureSpec)

        measuredWidth = widthSize
        measuredHeight = heightSize

        setMeasuredDimension(widthSize, heightSize)
    }

    fun getCurrentState(): ViewState {
        return state
    }

    /**
     * Same-state calls return early. Entering LOADING while already animating keeps the older
     * start time, since startAnimation ignores repeat calls; other states stop the spin and
     * request a new layout before the redraw.
     */
    fun setCurrentState(value: ViewState) {
        if (state == value) {
            return
        }
        state = value
        if (state == ViewState.LOADING) {
            startAnimation()
        } else {
            stopAnimation()
            requestLayout()
        }
        invalidate()
    }

    companion object {
        private fun decodePlusIconBitmap(context: Context): Bitmap {
            return BitmapFactory.decodeResource(context.resources, R.drawable.ai_track_discover_add_icon)
        }

        private fun decodeLoadingBitmap(context: Context): Bitmap {
            return BitmapFactory.decodeResource(context.resources, R.drawable.ai_chat_track_loading)
        }
    }
}
