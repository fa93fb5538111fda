package com.alrivik.feature.study.main.camera.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.alrivik.feature.study.main.camera.base.ViewUtils

class CameraZoomHorizontalLeverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Point paints: the high and sub paints are opaque white, and the normal paint is white at 30%
     * alpha.
     */
    private val pointHighPaint by lazy {
        createHighPaint().apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }
    private val pointSubPaint by lazy {
        createSubPaint().apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }
    private val pointNormalPaint by lazy {
        createNormalPaint().apply {
            style = Paint.Style.FILL
            color = ViewUtils.applyAlpha(Color.WHITE, 0.3f)
        }
    }
    /**
     * CENTER alignment makes the x given to drawText the middle of the label rather than its left
     * edge.
     */
    private val textPaint by lazy {
        createLabelPaint().apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            textSize = ViewUtils.dpToPx(11, context)
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
    }
    private val levelPaint by lazy {
        createFillPaint().apply {
            style = Paint.Style.FILL
        }
    }
    /**
     * ACTION_DOWN tests the press point against this rectangle to decide whether the gesture is a
     * drag.
     */
    private val levelRect by lazy {
        createRectF()
    }
    /**
     * Set on every ACTION_DOWN inside the band, then read by ACTION_MOVE and ACTION_UP of the same
     * gesture.
     */
    private var isDragging = false
    var onAdjustZoomListener: ((Float) -> Unit)? = null


    override fun onDraw(canvas: Canvas) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        val centerX = width/2f
        val bottom = height.toFloat()
        val sliderBottom = bottom - ViewUtils.dpToPx(100, context)
        val left = centerX - ViewUtils.dpToPx(90, context)
        val right = centerX + ViewUtils.dpToPx(90, context)
        val top = sliderBottom - ViewUtils.dpToPx(15, context)
        val tapHeight = sliderBottom + ViewUtils.dpToPx(15, context)
        val x = event.x
        val y = event.y
        // Only touches inside the band around the slider are handled here
        return if (y in top..tapHeight && x in left..right) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDragging = levelRect.contains(x, y)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // The move is still consumed when not dragging, so a press that began off the
                    // level reports nothing while it moves.
                    if (!isDragging) return true
                    val currentZoom = calculateZoomWithY(y, sliderBottom, tapHeight, top)
                    adjustZoom(currentZoom)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // A release while other pointers remain down is consumed without reporting a
                    // value.
                    if (event.pointerCount != 1) {
                        return true
                    }
                    // The time from the initial press to this release; the gesture counts as a tap
                    // only if it is shorter than the system long-press timeout.
                    val deltaTime = event.eventTime - event.downTime
                    // A short tap outside the level jumps straight to the tapped position
                    if (deltaTime < ViewConfiguration.getLongPressTimeout() && !isDragging) {
                        val currentZoom = calculateZoomWithY(y, sliderBottom, tapHeight, top)
                        adjustZoom(currentZoom)
                    }
                    true
                }
                else -> true
            }
        } else {
            super.onTouchEvent(event)
        }
    }

    private fun calculateZoomWithY(y: Float, sliderBottom: Float, sliderTop: Float, sliderMinY: Float): Float {
        return 0f
    }

    /**
     * The listener is called before invalidate, so it sees the value before the next draw.
     */
    private fun adjustZoom(currentValue: Float) {
        onAdjustZoomListener?.invoke(currentValue)
        invalidate()
    }

    companion object {
        private fun createRectF(): RectF = RectF()

        private fun createFillPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG)

        private fun createLabelPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG)

        private fun createNormalPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG)

        private fun createSubPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG)

        private fun createHighPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }
}
