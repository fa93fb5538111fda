/*
 * Draws a battery gauge: a bitmap body, a translucent track, and a fill whose width is the level
 * as a percentage of the track. onMeasure sets the height from the width and derives the track
 * geometry. updateDrawRect turns the level into the fill rectangle, and it runs after every
 * measure and every setBatteryLevel. onDraw picks the fill colour from the power-save, level and
 * charging state.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.alrivik.ui.resource.ResourceUtil

class BatteryView(context: Context) : View(context) {

    var mStartDrawX: Int = 0
    var mStartDrawY: Int = 0
    var mDrawWidth: Int = 0
    var mDrawHeight: Int = 0
    var mLevel: Int = 100
    var mRectF: RectF? = null
    var isCharging: Boolean = false
    var isPowerSaveMode: Boolean = false

    val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Stays null when the resource is not a BitmapDrawable; onDraw then draws nothing at all.
     */
    var mBattery: Bitmap? = null

    init {
        mPaint.color = Color.WHITE
        val drawable = ResourceUtil.getDrawable("video_battery.svg")
        if (drawable is BitmapDrawable) {
            mBattery = drawable.bitmap
        }
    }

    fun updateDrawRect() {
        // The fill is linear in the level: with the track at x 7 and width 75, level 50 gives
        // factor 0.5 and a fill from 7 to 44.5.
        val factor = mLevel / 100.0f;
        // A new rect is built on each call; until the first call, mRectF is null and onDraw skips
        // the fill.
        mRectF = RectF(
            mStartDrawX.toFloat(), mStartDrawY.toFloat(),
            mStartDrawX + mDrawWidth * factor, (mStartDrawY + mDrawHeight).toFloat()
        )
        invalidate()
    }

    fun setBatteryLevel(level: Int, isCharging: Boolean = false, isPowerSaveMode: Boolean = false) {
        this.mLevel = level
        this.isCharging = isCharging
        this.isPowerSaveMode = isPowerSaveMode
        updateDrawRect();
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = mBattery ?: return
        // The bitmap is drawn unscaled at the origin, while the track comes from the measured
        // size.
        canvas.drawBitmap(bitmap, 0f, 0f, mPaint);
        // The paint is shared, so its colour is set before each shape.
        mPaint.color = Color.parseColor("#80FFFFFF");
        canvas.drawRoundRect(
            mStartDrawX.toFloat(), mStartDrawY.toFloat(),
            (mStartDrawX + mDrawWidth).toFloat(), (mStartDrawY + mDrawHeight).toFloat(),
            4f, 4f, mPaint
        )

        mRectF?.let {
            // Power-save wins. Otherwise, level 20 or below is red even while charging, and above
            // 20 is green when charging or white when not.
            if (isPowerSaveMode) {
                mPaint.color = Color.YELLOW
            } else {
                if (mLevel > 20) {
                    if (isCharging) {
                        mPaint.color = Color.GREEN
                    } else {
                        mPaint.color = Color.WHITE
                    }
                } else {
                    mPaint.color = Color.RED
                }
            }
            canvas.drawRoundRect(it, 4f, 4f, mPaint);
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Under wrap_content, View's default measuring takes the full size of an at-most spec, so
        // the width is the parent's available width; the height is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measureW = measuredWidth.toFloat()
        // Example: width 100 gives height 46, track x 7 and width 75, and track y 7 and height 34,
        // since 46 × 0.75 = 34.5 is truncated.
        val measureH = (measuredWidth * 0.465f).toInt()
        setMeasuredDimension(measuredWidth, measureH)

        mStartDrawX = (measureW * 0.07F).toInt()
        mDrawWidth = (measureW * 0.75F).toInt()

        // The top inset reuses the horizontal one, so the track is inset by 7% of the width on
        // both axes.
        mStartDrawY = mStartDrawX;
        mDrawHeight = (measureH * 0.75F).toInt()
        updateDrawRect()
    }
}
