/*
 * Draws a rounded rectangle filled with a rotated linear gradient, with an optional solid stroke
 * around it. Each draw copies the bounds into a reused RectF and asks GradientFactory for a shader
 * sized to those bounds. It then fills the rect and insets the same rect by half the stroke width
 * to draw the outline. The alpha set through setAlpha scales both the fill and the stroke.
 */
package app.toast

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

internal class GradientBorderDrawable(private val radius: Float,
  private val colors: IntArray,
  private val positions: FloatArray,
  private val angle: Float,
  private val strokeWidth: Float = 0f,
  private val strokeColor: Int = Color.TRANSPARENT
): Drawable() {

    private val fillPaint:Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val strokePaint:Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val rect = RectF()

    /**
     * Drawable-level alpha from 0 to 255, kept separately because the stroke combines it with
     * strokeColor's own alpha.
     */
    private var alpha = 255
    override fun draw(canvas: Canvas) {
        if (bounds.isEmpty) return
        rect.set(bounds)
        fillPaint.alpha = alpha
        // The shader is rebuilt on every draw so it matches the current bounds; for example, angle
        // 180 becomes 90 here, which gives a top-to-bottom ramp.
        fillPaint.shader =  GradientFactory.createRotatedGradient(
            width = rect.width(),
            height = rect.height(),
            // 角度先减 90° 再旋转，angle=90° 时渐变方向为从左到右
            angle = angle - 90f,
            colors,
            positions
        )
        canvas.drawRoundRect(rect, radius, radius, fillPaint)

        if (strokeWidth > 0f) {
            strokePaint.strokeWidth = strokeWidth
            strokePaint.color = strokeColor
            // Setting color first resets the paint's alpha, so the product is applied afterwards;
            // strokeColor alpha 128 with drawable alpha 128 gives 64.
            strokePaint.alpha = Color.alpha(strokeColor) * alpha / 255
            val inset = strokeWidth / 2f
            // The stroke is centred on the path, so a half-width inset keeps it inside the bounds.
            rect.inset(inset, inset)
            canvas.drawRoundRect(rect, radius, radius, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
