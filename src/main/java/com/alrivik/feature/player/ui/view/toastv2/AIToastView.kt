/*
 * Shows a text toast on a custom background drawn by the nested drawable: a translucent rounded
 * fill, then an icon pinned to the left edge and clipped to the corners, then a gradient rounded
 * border. The constructor builds that background once, and updateState only swaps the text. Icon
 * bounds and border shader are recomputed on each draw, so size changes need no extra calls.
 */
package com.alrivik.feature.player.ui.view.toastv2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import util.FontUtils
import app.toast.AiToastState
import app.toast.GradientFactory
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

class AIToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_player_ai_toast_view, this, true)
        val contentView = findViewById<LinearLayout>(R.id.toast_content)
        findViewById<ImageView>(R.id.toast_icon)
        textView = findViewById(R.id.toast_text)
        FontUtils.setFontWeight(textView, 500)
        val radius = resources.getDimensionPixelSize(R.dimen.dp_12).toFloat()
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.dp_1).toFloat()
        // mutate keeps the alpha and colour filter that the drawable sets from reaching other
        // users of this icon resource.
        val backgroundIcon = ResourceUtil.getDrawable(R.drawable.cd_player_ai_toast_bg_icon).mutate()
        contentView.background = GradientBorderDrawable(radius, strokeWidth, backgroundIcon)
    }

    fun updateState(state: AiToastState) {
        textView.text = state.text
        contentDescription = state.text
    }

    private class GradientBorderDrawable(
        private val radius: Float,
        private val strokeWidth: Float,
        private val backgroundIcon: Drawable
    ) : Drawable() {
        private val fillColor = Color.parseColor("#B3333333")
        private val gradientColors = intArrayOf(
            Color.parseColor("#75B9FF"),
            Color.parseColor("#001AC7"),
            Color.parseColor("#001EC9"),
            Color.parseColor("#7EC7FE")
        )
        private val gradientPositions = floatArrayOf(0f, 0.33f, 0.66f, 1f)

        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
            style = Paint.Style.FILL
        }
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@GradientBorderDrawable.strokeWidth
        }
        private val boundsRect = RectF()
        private val clipPath = Path()
        /**
         * Requested alpha, 0 to 255, applied directly to the icon and the border and used to scale
         * the fill colour's own alpha.
         */
        private var alpha = 255

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            if (bounds.isEmpty) {
                return
            }
            boundsRect.set(bounds)

            // For example, colour alpha 200 with alpha 128 gives 200 * 128 / 255 = 100 in integer
            // arithmetic.
            fillPaint.alpha = Color.alpha(fillColor) * alpha / 255
            canvas.drawRoundRect(boundsRect, radius, radius, fillPaint)

            clipPath.reset()
            clipPath.addRoundRect(boundsRect, radius, radius, Path.Direction.CW)
            // The save/restore pair confines the rounded clip to the icon, so the border drawn
            // afterwards is not clipped.
            val layerCount = canvas.save()
            canvas.clipPath(clipPath)
            // Fits the icon to the full height while keeping its aspect ratio, so a 40x20 icon in
            // a 60 px tall toast is 120 px wide. coerceAtLeast avoids dividing by a zero or
            // negative intrinsic height.
            val intrinsicHeight = backgroundIcon.intrinsicHeight.coerceAtLeast(1)
            val scaledWidth = backgroundIcon.intrinsicWidth * boundsRect.height() / intrinsicHeight
            backgroundIcon.bounds = Rect(
                boundsRect.left.toInt(),
                boundsRect.top.toInt(),
                (boundsRect.left + scaledWidth).toInt(),
                boundsRect.bottom.toInt()
            )
            backgroundIcon.alpha = alpha
            backgroundIcon.draw(canvas)
            canvas.restoreToCount(layerCount)

            // A stroke is centred on its path, so insetting by half its width keeps the border
            // inside the bounds. The radius shrinks by the same amount so the corners stay
            // concentric.
            val inset = strokeWidth / 2f
            boundsRect.inset(inset, inset)
            strokePaint.alpha = alpha
            strokePaint.shader = GradientFactory.createRotatedGradient(
                boundsRect.width(),
                boundsRect.height(),
                0f,
                gradientColors,
                gradientPositions
            )
            val insetRadius = (radius - inset).coerceAtLeast(0f)
            canvas.drawRoundRect(boundsRect, insetRadius, insetRadius, strokePaint)
        }

        override fun setAlpha(alpha: Int) {
            this.alpha = alpha
            invalidateSelf()
        }

        /**
         * One filter tints the fill, the border and the icon together.
         */
        override fun setColorFilter(colorFilter: ColorFilter?) {
            fillPaint.colorFilter = colorFilter
            strokePaint.colorFilter = colorFilter
            backgroundIcon.colorFilter = colorFilter
            invalidateSelf()
        }

        /**
         * TRANSLUCENT because pixels outside the rounded corners are never drawn.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
