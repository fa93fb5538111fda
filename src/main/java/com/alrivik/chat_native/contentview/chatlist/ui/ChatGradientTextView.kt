/*
 * Text view that can paint its text with a horizontal linear gradient. Every property setter and
 * each size change rebuilds the paint shader, so new colors, the night-mode choice and the on/off
 * switch take effect at once. Turning the gradient off clears the shader.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.ui.resource.ResourceUtil

class ChatGradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // 渐变色
    var gradientColors: IntArray = intArrayOf(
        Color.parseColor("#00AAFF"),
        Color.parseColor("#0048FF")
    )
        set(value) {
            field = value
            updateShader()
        }

    var gradientColorsNight: IntArray? = null
        set(value) {
            field = value
            updateShader()
        }

    // 是否开启渐变
    var enableGradient: Boolean = false
        set(value) {
            field = value
            updateShader()
        }

    var followNightMode: Boolean = false
        set(value) {
            field = value
            updateShader()
        }

    init {
        paint.isAntiAlias = true
    }

    private fun updateShader() {
        if (!enableGradient) {
            paint.shader = null
            invalidate()
            return
        }
        // Before layout the width is zero, so no shader is built; onSizeChanged builds it once the
        // view has a size.
        if (width > 0 && height > 0) {
            // Night colors are used only when following night mode, night mode is on and a night
            // array is set; in every other case the day colors apply.
            val colors: IntArray = if (followNightMode && ResourceUtil.isNightMode()) {
                gradientColorsNight ?: gradientColors
            } else {
                gradientColors
            }
            // The gradient runs from x=0 to the view width at y=0, so the colors spread evenly
            // left to right, and CLAMP extends the edge colors beyond that span.
            val shader = LinearGradient(
                0f, 0f, width.toFloat(), 0f,
                colors,
                null,
                Shader.TileMode.CLAMP
            )
            paint.shader = shader
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }
}
