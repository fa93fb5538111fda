/*
 * Draws a small one-line guidance label: white 10 sp text centred on a rounded blue gradient body,
 * with an arrow drawable at its right edge. The view sets its text style, minimum size and
 * padding, then installs a private ArrowDrawable as its background. That drawable recomputes the
 * body rectangle, corner radius, arrow bounds and gradient on every bounds change, and draw only
 * paints them. arrowTipX and arrowTipY give the arrow point in view coordinates, so callers can
 * place the label against a target.
 */
package com.alrivik.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.bririlin.browser.R
import density.DensityUtil
import kotlin.math.min

class GuidanceBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The arrow reaches the right edge, so its tip is at the full width. Both tip values are 0
     * before layout.
     */
    val arrowTipX: Float
        get() = width.toFloat()

    val arrowTipY: Float
        get() = height / 2f

    init {
        val scale = resources.displayMetrics.density

        includeFontPadding = false
        isSingleLine = true
        ellipsize = null
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        setTextColor(Color.WHITE)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        minWidth = DensityUtil.round(22f * scale)
        minHeight = DensityUtil.round(24f * scale)
        // The right padding of 14 dp against 8 dp on the left keeps the text clear of the 6 dp
        // arrow strip.
        setPadding(
            DensityUtil.round(8f * scale),
            DensityUtil.round(5f * scale),
            DensityUtil.round(14f * scale),
            DensityUtil.round(5f * scale)
        )

        // The arrow resource must resolve, or construction fails with IllegalArgumentException.
        val arrow = AppCompatResources.getDrawable(
            context, R.drawable.guidance_bubble_arrow_right
        ) ?: throw IllegalArgumentException("Required value was null.")
        // mutate gives this view its own drawable state, so the alpha and colour filter set later
        // do not reach other users of the resource.
        background = ArrowDrawable(scale, arrow.mutate())
        // Both tint lists are cleared, so a background tint does not recolour the gradient.
        backgroundTintList = null
        supportBackgroundTintList = null
    }

    private class ArrowDrawable(
        private val scale: Float,
        private val arrowDrawable: Drawable
    ) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val roundRect = RectF()
        private var cornerRadius = 0f

        override fun onBoundsChange(bounds: Rect) {
            val w = bounds.width().toFloat()
            val h = bounds.height().toFloat()
            roundRect.setEmpty()
            // Empty bounds leave roundRect empty, so draw paints no body, and the arrow keeps its
            // previous bounds.
            if (w <= 0f || h <= 0f) return
            // The caps keep the arrow inside tiny bounds. At scale 3 with 120×72 bounds, the arrow
            // is 18×36 and arrowLeft is 102, so the body spans 0..102. The radius is min(18, 51,
            // 36)=18, arrowTop is (72−36)/2=18, and the arrow spans 102..120 by 18..54.
            val arrowWidth = min(DensityUtil.round(6f * scale), bounds.width())
            val arrowHeight = min(DensityUtil.round(12f * scale), bounds.height())
            // Gradient body on the left, arrow drawable vertically centred at the right edge
            val arrowLeft = bounds.right - arrowWidth
            roundRect.set(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                arrowLeft.toFloat(),
                bounds.bottom.toFloat()
            )
            // The radius is at most 6 dp and at most half the body's width or height, so opposite
            // corners cannot overlap.
            cornerRadius = min(6f * scale, min(roundRect.width() / 2f, h / 2f))
            val arrowTop = bounds.top + (bounds.height() - arrowHeight) / 2
            arrowDrawable.setBounds(
                arrowLeft,
                arrowTop,
                bounds.right,
                arrowTop + arrowHeight
            )
            // The gradient spans only the body, and CLAMP holds the end colour past arrowLeft. It
            // is rebuilt on each bounds change.
            paint.shader = LinearGradient(
                bounds.left.toFloat(), 0f, arrowLeft.toFloat(), 0f,
                0xFF326DFE.toInt(), 0xFF0C53FF.toInt(), Shader.TileMode.CLAMP
            )
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint)
            arrowDrawable.draw(canvas)
        }

        /**
         * The value is applied to both the paint and the arrow, so the body and the arrow fade
         * together; setColorFilter does the same.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            arrowDrawable.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            arrowDrawable.colorFilter = colorFilter
            invalidateSelf()
        }

        /**
         * Reported as translucent because the rounded corners and the area around the arrow leave
         * transparent pixels.
         */
        @Deprecated("Android 已弃用此方法，保留以实现 Drawable 接口")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
