/*
 * Draws its text with a horizontal linear gradient that spans the measured text width, rebuilt
 * after size or text changes. setGradient stores the colours and also uses the first colour as the
 * plain text colour. The shader is recreated only when the measured width differs from the last
 * one.
 */
package com.alrivik.feature.player.ui.view.toastv2

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView(context: Context) : AppCompatTextView(context) {

    private var gradientColors: IntArray? = null
    private var gradientPositions: FloatArray? = null
    private var lastTextWidth = 0f

    fun setGradient(colors: IntArray, positions: FloatArray) {
        gradientColors = colors
        gradientPositions = positions
        // Clearing the cached width forces updateGradient to rebuild the shader with the new
        // colours even if the text width is unchanged.
        lastTextWidth = 0f
        colors.firstOrNull()?.let(::setTextColor)
        updateGradient()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateGradient()
    }

    private fun updateGradient() {
        val colors = gradientColors ?: return
        val positions = gradientPositions ?: return
        val paint = paint
        val textWidth = paint.measureText(text?.toString().orEmpty())
        // Empty text measures 0 and gets no shader.
        if (textWidth <= 0f || textWidth == lastTextWidth) {
            return
        }
        lastTextWidth = textWidth
        paint.shader = LinearGradient(
            0f,
            0f,
            textWidth,
            0f,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }
}
