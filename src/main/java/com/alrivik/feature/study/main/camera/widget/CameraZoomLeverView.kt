/*
 * Draws a vertical zoom lever near the right edge and turns touches on it into zoom values. The
 * lever is a column of dots running 90dp above and below the vertical center, with a rounded
 * marker for the current zoom and labels for the bounds. Nothing is drawn until setZoomValues has
 * stored the current, upper and lower values. The dot positions are computed on the first draw
 * after a size change and then cached in the coordinate arrays. The lower half of the column maps
 * lowerValue to the midpoint of the bounds, the upper half maps the midpoint to upperValue, and
 * onDraw and onTouchEvent apply this mapping in opposite directions.
 */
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

class CameraZoomLeverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr
) {
    private val pointHighPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val pointSubPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val pointNormalPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val textPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val levelPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    /**
     * Five large dots stored as x,y pairs: at the center, 30, 60 and 90dp below it, and 90dp above
     * it.
     */
    private val highPointXY = FloatArray(10)
    /**
     * Four small bright dots, 18, 36, 54 and 72dp above the center, stored as x,y pairs.
     */
    private val subPointXY = FloatArray(8)
    /**
     * Faint dots spaced every 6dp along the column, stored as x,y pairs; the draw loop reads 31
     * pairs, ending at index 60.
     */
    private val normalPointsXY = FloatArray(30 * 2 + 2)
    /**
     * onSizeChanged clears this flag, so the cached coordinates are rebuilt for the current width
     * and height.
     */
    private var hasDrawnPoints = false
    private val levelRect: RectF by lazy { RectF() }


    /**
     * All three stay null until setZoomValues runs, and onDraw skips drawing while any of them is
     * null.
     */
    private var currentValue: Float? = null
    private var upperValue: Float? = null
    private var lowerValue: Float? = null

    /**
     * Receives each zoom value picked by touch; release is true only for ACTION_UP, so callers can
     * tell a finished gesture from drag updates.
     */
    var onAdjustZoomListener: ((value: Float, release: Boolean) -> Unit)? = null

    init {
        pointHighPaint.style = Paint.Style.FILL
        pointHighPaint.color = Color.WHITE

        pointSubPaint.style = Paint.Style.FILL
        pointSubPaint.color = Color.WHITE

        pointNormalPaint.style = Paint.Style.FILL
        pointNormalPaint.color = ViewUtils.applyAlpha(Color.WHITE, 0.3f)

        textPaint.style = Paint.Style.FILL
        textPaint.color = Color.WHITE
        textPaint.textSize = ViewUtils.dpToPx(11, context)
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textAlign = Paint.Align.CENTER

        levelPaint.style = Paint.Style.FILL
    }

    /**
     * The values are stored as given, and no ordering between lower, current and upper is enforced
     * here.
     */
    fun setZoomValues(currentValue: Float, upperValue: Float, lowerValue: Float) {
        this.currentValue = currentValue
        this.upperValue = upperValue
        this.lowerValue = lowerValue
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        hasDrawnPoints = false
    }

    override fun onDraw(canvas: Canvas) {
        val currentValue = currentValue
        val upperValue = upperValue
        val lowerValue = lowerValue
        if (currentValue == null || upperValue == null || lowerValue == null) {
            return
        }
        // The column sits 25dp in from the right edge, and onTouchEvent recomputes the same x and
        // y for hit testing.
        val x = width - ViewUtils.dpToPx(25, context).toFloat()
        val y = height / 2f

        // 绘制点
        if (!hasDrawnPoints) {
            hasDrawnPoints = true
            for (i in 0..3) {
                highPointXY[i * 2] = x
                highPointXY[i * 2 + 1] = y + i * ViewUtils.dpToPx(30, context)
            }
            highPointXY[8] = x
            highPointXY[9] = y - ViewUtils.dpToPx(90, context)

            for (i in 0..3) {
                subPointXY[i * 2] = x
                subPointXY[i * 2 + 1] = y - (i + 1) * ViewUtils.dpToPx(18, context)
            }

            for (i in 0..15) {
                normalPointsXY[i * 2] = x
                normalPointsXY[i * 2 + 1] = y - i * ViewUtils.dpToPx(6, context)
            }
            // This loop fills pairs 15 to 29 going down from the center, and pair 30 is set to the
            // center point separately.
            for (i in 15..<30) {
                normalPointsXY[i * 2] = x
                normalPointsXY[i * 2 + 1] = y + (i - 15) * ViewUtils.dpToPx(6, context)
            }
            normalPointsXY[60] = x
            normalPointsXY[61] = y
        }
        // lastIndex is odd here (61, 7 and 9), so the exclusive bound stops at the last x index
        // and i+1 always stays in range.
        for (i in 0..<normalPointsXY.lastIndex step 2) {
            canvas.drawCircle(
                normalPointsXY[i],
                normalPointsXY[i + 1],
                ViewUtils.dpToPx(1, context).toFloat(),
                pointNormalPaint
            )
        }
        for (i in 0..<subPointXY.lastIndex step 2) {
            canvas.drawCircle(
                subPointXY[i],
                subPointXY[i + 1],
                ViewUtils.dpToPx(1, context).toFloat(),
                pointSubPaint
            )
        }
        for (i in 0..<highPointXY.lastIndex step 2) {
            canvas.drawCircle(
                highPointXY[i],
                highPointXY[i + 1],
                ViewUtils.dpToPx(2, context).toFloat(),
                pointHighPaint
            )
        }

        // 绘制当前值锚点
        val indicatorYBoundary = y + ViewUtils.dpToPx(90, context).toFloat()
        // The lower half (y+90dp up to y) covers lowerValue to mid, where mid = (upperValue +
        // lowerValue) * 0.5. The upper half (y up to y-90dp) covers mid to upperValue. With lower
        // 1 and upper 10, mid is 5.5: a current of 2 sits 90*1/4.5 = 20dp above y+90dp, and 10
        // sits at y-90dp.
        val indicatorY = if (currentValue >= lowerValue && currentValue <= (upperValue+lowerValue)*0.5) {
            indicatorYBoundary - ViewUtils.dpToPx(90, context) * (currentValue - lowerValue) / ((upperValue+lowerValue)*0.5f - lowerValue)
        } else {
            val baseValue = (upperValue+lowerValue)*0.5f
            // This branch also handles values below lowerValue, and values outside the bounds are
            // not clamped, so the marker can be drawn past the ends of the column.
            y - ViewUtils.dpToPx(90, context) * (currentValue - baseValue) / (upperValue - baseValue)
        }

        // The marker is a 24dp square centered on the column at indicatorY; ACTION_DOWN is
        // hit-tested against this same rect, so a drag can start only after a draw has placed it.
        levelRect.set(
            x - ViewUtils.dpToPx(12, context),
            indicatorY - ViewUtils.dpToPx(12, context),
            x + ViewUtils.dpToPx(12, context),
            indicatorY + ViewUtils.dpToPx(12, context),
        )
        // The style is reset on every frame because the outline pass below leaves levelPaint in
        // STROKE mode.
        levelPaint.style = Paint.Style.FILL
        levelPaint.color = ViewUtils.applyAlpha(Color.WHITE, 0.6f)
        canvas.drawRoundRect(
            levelRect,
            ViewUtils.dpToPx(8, context).toFloat(),
            ViewUtils.dpToPx(8, context).toFloat(),
            levelPaint
        )
        levelPaint.color = Color.WHITE
        levelPaint.style = Paint.Style.STROKE
        levelPaint.strokeWidth = ViewUtils.dpToPx(2, context).toFloat()
        canvas.drawRoundRect(
            levelRect, ViewUtils.dpToPx(8, context).toFloat(), ViewUtils.dpToPx(8, context).toFloat(),
            levelPaint
        )

        // 绘制数值
        if (currentValue >= lowerValue + 0.1f) {
            canvas.drawText(
                "${"%.1f".format(lowerValue)}×",
                x,
                y + ViewUtils.dpToPx(108, context),
                textPaint
            )
        }
        if (currentValue <= upperValue - 0.3f) {
            canvas.drawText(
                "${"%.1f".format(upperValue)}×",
                x,
                y - ViewUtils.dpToPx(100, context),
                textPaint
            )
        }

    }

    /**
     * Set on ACTION_DOWN only when the press lands on the marker, and kept until the next
     * ACTION_DOWN.
     */
    private var isDragging = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?:return false
        val x = width - ViewUtils.dpToPx(25, context).toFloat()
        val y = height / 2f
        var valid = true
        val yUpper = y + ViewUtils.dpToPx(90, context).toFloat()
        val yLower = y - ViewUtils.dpToPx(90, context).toFloat()
        // Only touches within 15dp of the column horizontally and within its 180dp span are
        // consumed here; all other touches go to the default View handling.
        if (event.x in x-ViewUtils.dpToPx(15, context) .. x + ViewUtils.dpToPx(15, context) && event.y in yLower ..yUpper) {
            // event.action is compared without masking, so pointer-down, pointer-up and cancel
            // events fall into the else branch and change nothing.
            when (event.action) {
                // A press only decides whether a drag begins and never changes the value;
                // returning true still routes the rest of the gesture to this view.
                MotionEvent.ACTION_DOWN -> {
                    isDragging = levelRect.contains(event.x, event.y)
                    valid = false
                }
                MotionEvent.ACTION_UP -> {
                    // a short single-finger tap also moves the lever
                    val isClick = event.pointerCount == 1
                            && event.eventTime - event.downTime < ViewConfiguration.getLongPressTimeout()
                    // A release counts if it ends a drag or a short tap, so tapping the column
                    // jumps the value to that spot.
                    if (!isClick && !isDragging) {
                        valid = false
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!isDragging) {
                        valid = false
                    }
                }
                else -> valid = false
            }

            if (valid) {
                val upperValue = upperValue
                val lowerValue = lowerValue
                // Without bounds, the reported value is 0f.
                val adjustValue: Float = if (upperValue == null || lowerValue == null) {
                    0f
                } else if (y <= event.y && event.y<=yUpper) {
                    val range = yUpper - y
                    val diff = event.y - y
                    val upperBoundary = (upperValue+lowerValue) * 0.5f
                    lowerValue + (upperBoundary-lowerValue) * (1-diff/range)
                } else if (yLower <= event.y && event.y <= y) {
                    val range = y - yLower
                    val diff = event.y - yLower
                    val upperBoundary = (upperValue+lowerValue) * 0.5f
                    upperValue - (upperValue-upperBoundary) * diff / range
                } else {
                    0f
                }
                // The value is stored here so the redraw moves the marker even if the listener
                // never calls setZoomValues; the bounds stay unchanged.
                currentValue = adjustValue
                onAdjustZoomListener?.invoke(adjustValue, event.action == MotionEvent.ACTION_UP)
                invalidate()
            }
            return true
        }
        return super.onTouchEvent(event)
    }
}
