/*
 * Renders a toast as a rounded pill with a translucent fill, a gradient border, an optional icon
 * and gradient-painted text. The constructor inflates the layout, finds the icon and text views
 * and gives the content container its border drawable. bindState then fills the views from a
 * MemberBasicToastState and can be called again for each new state. The text shader and the border
 * stroke take the same colors and stops, so both use one palette.
 */
package com.alrivik.feature.player.ui.view.toastv2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import util.FontUtils
import app.toast.GradientFactory
import app.toast.MemberBasicToastState
import com.bririlin.browser.R

class MemberBasicToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Shared by the text shader and the border drawable; each color pairs with the stop at the
     * same index in gradientPositions.
     */
    private val gradientColors = intArrayOf(
        Color.parseColor("#FFD585"),
        Color.parseColor("#FFFAE0"),
        Color.parseColor("#FFEBB8"),
    )

    private val gradientPositions = floatArrayOf(0f, 0.67f, 1f)

    private val iconView: ImageView
    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_player_member_basic_toast_view, this, true)
        val contentView = findViewById<LinearLayout>(R.id.toast_content)
        iconView = findViewById(R.id.toast_icon)
        textView = findViewById(R.id.toast_text)
        FontUtils.setWeight(textView, 500)
        val cornerRadius = resources.getDimensionPixelSize(R.dimen.dp_12).toFloat()
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.dp_1).toFloat()
        // The border is set on the inner content container, not on this FrameLayout, so it wraps
        // just the content's bounds.
        contentView.background = GradientBorderDrawable(cornerRadius, strokeWidth, gradientColors, gradientPositions)
    }

    fun bindState(state: MemberBasicToastState) {
        textView.text = state.text
        iconView.setImageDrawable(state.icon)
        iconView.layoutParams = iconView.layoutParams.apply {
            // When iconSize is null, each side falls back to dp_16; assigning the params back
            // makes the icon request a new layout at that size.
            width = resources.getDimensionPixelSize(state.iconSize?.widthResId ?: R.dimen.dp_16)
            height = resources.getDimensionPixelSize(state.iconSize?.heightResId ?: R.dimen.dp_16)
        }
        // GONE rather than INVISIBLE, so a missing icon takes no space beside the text.
        iconView.visibility = if (state.icon != null) View.VISIBLE else View.GONE
        // Gradient text spans the measured text width
        val textWidth = textView.paint.measureText(state.text).coerceAtLeast(1f)
        textView.paint.shader = GradientFactory.createRotatedGradient(
            textWidth, textView.textSize, -81f, gradientColors, gradientPositions
        )
        // Changing the paint's shader does not by itself trigger a redraw, hence the explicit
        // invalidate.
        textView.invalidate()
        // Set on the root, so accessibility services read the toast as its text.
        contentDescription = state.text
    }

    // Translucent dark fill with a gradient stroke border
    private class GradientBorderDrawable(
        private val cornerRadius: Float,
        private val strokeWidth: Float,
        private val colors: IntArray,
        private val positions: FloatArray,
    ) : Drawable() {

        private val fillColor = Color.parseColor("#B3333333")
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
            style = Paint.Style.FILL
        }
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            this.strokeWidth = this@GradientBorderDrawable.strokeWidth
        }
        /**
         * Reused on every draw to avoid allocation; it first holds the full bounds for the fill,
         * then is inset for the stroke.
         */
        private val rect = RectF()
        /**
         * Last value from setAlpha, 0 to 255; it starts fully opaque.
         */
        private var alpha = 255

        override fun draw(canvas: Canvas) {
            if (bounds.isEmpty) return
            rect.set(bounds)
            // Scales the fill color's own alpha by the drawable alpha instead of replacing it: a
            // fill alpha of 200 with setAlpha(128) gives 200 * 128 / 255 = 100 in integer math.
            fillPaint.alpha = Color.alpha(fillColor) * alpha / 255
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
            // A stroke is drawn centered on its path, so insetting by half its width keeps the
            // whole border inside the bounds; with a 12 px radius and a 1 px stroke the inset is
            // 0.5 and the stroke radius 11.5.
            val inset = strokeWidth / 2f
            rect.inset(inset, inset)
            strokePaint.alpha = alpha
            // Rebuilt on each draw from the inset rectangle, so the gradient follows any change in
            // bounds.
            strokePaint.shader = GradientFactory.createRotatedGradient(
                rect.width(), rect.height(), -81f, colors, positions
            )
            // Clamped at zero so a stroke wider than twice the corner radius cannot produce a
            // negative radius.
            val strokeRadius = (cornerRadius - inset).coerceAtLeast(0f)
            canvas.drawRoundRect(rect, strokeRadius, strokeRadius, strokePaint)
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun setAlpha(alpha: Int) {
            this.alpha = alpha
            invalidateSelf()
        }

        /**
         * One filter tints both the fill and the border.
         */
        override fun setColorFilter(colorFilter: ColorFilter?) {
            fillPaint.colorFilter = colorFilter
            strokePaint.colorFilter = colorFilter
            invalidateSelf()
        }
    }
}
