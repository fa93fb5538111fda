/*
 * Paints this TextView's text with a horizontal linear gradient that runs from x=0 to the measured
 * width of the current text. setGradientColors stores the colors and their stop positions, and the
 * shader is rebuilt from them whenever the colors, the view size or the text change.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.searchentry

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView

/**
 * 渐变色文字
 */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // 与 colors 一一对应的stop位置，0~1；必须保证len(colors)==len(stopPositions)
    private var stopPositions: FloatArray = floatArrayOf(0f, 0.5f, 1f)

    // 渐变颜色，由 setGradientColors 设置
    private var gradientColors: IntArray = intArrayOf(
        0xFF666666.toInt(),
        0xFF666666.toInt(),
        0xFF666666.toInt()
    )

    // 动态重建 LinearGradient with 当前文字宽度
    private fun updateShader() {
        val txt = text ?: return
        if (txt.isEmpty()) return
        // The gradient ends at the text's own measured width rather than the view width, and CLAMP
        // repeats the last color past it; empty text or a zero width keeps the previous shader.
        val width = paint.measureText(txt.toString()).takeIf { it > 0f } ?: return

        val colors = gradientColors

        // If the LinearGradient constructor throws, the error is logged, the old shader stays on
        // the paint, and the view is still invalidated.
        try {
            paint.shader = LinearGradient(
                0f,
                0f,
                width,
                0f,
                colors,
                stopPositions,
                Shader.TileMode.CLAMP
            )
        } catch (e: Exception) {
            Log.e("GradientTextView", "updateShader: create LinearGradient error", e)
        }
        invalidate()
    }

    /**
     * [stops]可选，0~1,说明渐变位置；不传或与颜色数不一致时按颜色数均分
     */
    fun setGradientColors(colors: IntArray, stops: FloatArray? = null) {
        if (colors.isEmpty()) {
            Log.e("GradientTextView", "setGradientColors: colors is empty, ignore")
            return
        }
        // With no stops or a size mismatch, the stops are spread evenly: for 4 colors the step is
        // 1/3, giving 0, 0.333, 0.667 and 1. A single color gets the stop array [0].
        stopPositions = if (stops != null && stops.size == colors.size) {
            stops
        } else {
            val count = colors.size
            if (count <= 1) floatArrayOf(0f) else {
                val step = 1f / (count - 1)
                FloatArray(count) { index -> index * step }
            }
        }
        gradientColors = colors
        updateShader()
    }

    /** 视图尺寸变化时，依据新宽度更新shader */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    /** 文本变化时，依据新文字重建shader */
    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateShader()
    }

}
