/*
 * Builds a horizontal LinearGradient across the given width, then rotates it with a local matrix
 * about the area's centre so the ramp points in the requested direction.
 */
package app.toast

import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader

object GradientFactory {
    /**
     * 创建一个已经旋转好的 LinearGradient
     * @param width 需要渐变的宽度 (通常是 View 的宽度或图片宽度)
     * @param angle 旋转角度 (0 = 从左到右, 90 = 从上到下)
     */
    fun createRotatedGradient(
      width: Float,
      height: Float,
      angle: Float,
      colors: IntArray,
      positions: FloatArray,
    ): LinearGradient {
        // 创建一条水平的渐变（宽度=width，至少为 1）
        // 起点在中间高度，终点也在中间高度，确保水平方向渐变
        val gradient = LinearGradient(
            0f, height / 2,
            width.coerceAtLeast(1f), height / 2,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )

        val matrix = Matrix()
        // Example: width 200, height 50 and angle 90 move the ends from (0,25) and (200,25) to
        // (100,-75) and (100,125). The area then shows only fractions 0.375 to 0.625 of the ramp.
        matrix.setRotate(angle, width.coerceAtLeast(1f) / 2, height / 2)
        gradient.setLocalMatrix(matrix)

        return gradient
    }
}
