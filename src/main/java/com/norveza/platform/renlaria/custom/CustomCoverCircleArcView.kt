/*
 * Draws a round colour swatch sized to the smaller side of the view, with an optional thin outline
 * and an optional thicker ring around it when selected. setColorItemData copies an item's colours
 * and selection into three paints and two flags, then invalidates so that onDraw renders with
 * them.
 */
package com.norveza.platform.renlaria.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import app.renlaria.ColorItemData

class CustomCoverCircleArcView(context: Context?) : View(context) {
    private val fillPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val strokePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dpToPx(getContext(), 1f).toFloat()
    }
    private var hasStroke: Boolean = false
    private val ringPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dpToPx(getContext(), 2f).toFloat()
    }
    private var hasRingBorder: Boolean = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The radius comes from the smaller side, so the circle fits inside non-square bounds.
        val r = width.coerceAtMost(height) / 2f
        val ringHalfWidth = ringPaint.strokeWidth / 2f
        val strokeHalfWidth = strokePaint.strokeWidth / 2f
        if (hasRingBorder) {
            // With the 2dp ring the half width is 1dp. The ring is centred at r-1dp and spans
            // r-2dp to r, and the fill stops at r-3dp, which leaves a 1dp gap between them.
            canvas.drawCircle(cx, cy, r - 3 * ringHalfWidth, fillPaint)
            canvas.drawCircle(cx, cy, r - ringHalfWidth, ringPaint)
            // The outline is inset by half its width so that its outer edge lines up with the
            // shrunken fill edge.
            if (hasStroke) canvas.drawCircle(cx, cy, r - 3 * ringHalfWidth - strokeHalfWidth, strokePaint)
        } else {
            canvas.drawCircle(cx, cy, r, fillPaint)

            if (hasStroke) {
                // The outline is inset by half its width so that it stays inside the bounds and
                // ends on the fill edge.
                canvas.drawCircle(cx, cy, r - strokeHalfWidth, strokePaint)
            }
        }
    }

    fun setColorItemData(item: ColorItemData) {
        hasStroke = !TextUtils.isEmpty(item.strokeColor)
        this.hasRingBorder = item.isSelected
        try {
            // A colour that does not parse, such as the "-1" placeholder, gives colour 0, so the
            // fill is transparent.
            fillPaint.color = Color.parseColor(item.color)
        } catch (e: Exception) {
            fillPaint.color = 0
        }
        if (hasStroke) {
            strokePaint.color = Color.parseColor(item.strokeColor)
        }
        if (hasRingBorder) {
            // The ring colour is updated only when the item is selected, and unselected items
            // never draw the ring.
            ringPaint.color = context.getResources().getColor(R.color.CO10)
        }
        invalidate()
    }
}
