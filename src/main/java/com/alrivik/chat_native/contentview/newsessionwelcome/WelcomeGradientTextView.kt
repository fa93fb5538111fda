/*
 * Paints a text view's glyphs with a left-to-right two-color LinearGradient across its width when
 * isTitleColorful is true. The gradient is rebuilt when the flag is set and when the size changes,
 * and the night or day color pair is chosen from ResourceUtil at that moment.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.ui.resource.ResourceUtil

/**
 * 欢迎页标题：支持莫兰迪多色渐变文本（左→右）。
 */
class WelcomeGradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Setting false removes the shader, so the text falls back to its normal color.
     */
    var isTitleColorful = false
        set(value) {
            field = value
            updateGradient()
        }

    private val gradientColors by lazy {
        defaultGradientColors()
    }

    private val gradientColorsNight by lazy {
        defaultGradientColorsNight()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient()
    }

    private fun updateGradient() {
        if (!isTitleColorful) {
            paint.shader = null
            return
        }
        // Before layout the width is zero; onSizeChanged calls this again once the real size is
        // known.
        if (width <= 0 || height <= 0) return
        // The gradient is horizontal only, since y is 0 at both ends. CLAMP holds the end colors
        // past the edges, and the null positions spread the colors evenly.
        val gradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            if (ResourceUtil.isNightMode()) gradientColorsNight else gradientColors,
            null,
            Shader.TileMode.CLAMP
        )
        paint.shader = gradient
    }

    companion object {
        @JvmStatic
        fun defaultGradientColors() = intArrayOf(
            Color.parseColor("#BEC6EA"), // 莫兰迪冷灰蓝
            Color.parseColor("#EBD5DC"), // 莫兰迪粉雾
        )

        @JvmStatic
        fun defaultGradientColorsNight() = intArrayOf(
            Color.parseColor("#8E94AF"), // 莫兰迪冷灰蓝（深色模式）
            Color.parseColor("#B0A0A5"), // 莫兰迪粉雾（深色模式）
        )
    }
}
