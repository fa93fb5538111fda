/*
 * Copies the first plane of an image into a tightly packed byte array. For 90, 180 or 270 degrees
 * it then rotates the pixels clockwise into a new array, and any other non-zero rotation throws.
 * The frame is stamped with the time of conversion.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.media.Image
import android.os.SystemClock

fun Image.toGrayFrame(rotation: Int): EyeCareGrayFrame {
    val timestampNs = SystemClock.elapsedRealtimeNanos()
    val sourceWidth = width
    val sourceHeight = height
    val plane = planes[0]
    // The duplicate moves its own position, leaving the image buffer's position untouched.
    val source = plane.buffer.duplicate()
    val basePosition = source.position()
    val array = ByteArray(sourceWidth * sourceHeight)
    for (row in 0 until sourceHeight) {
        // 按 rowStride 逐行拷贝，去除行尾填充。
        source.position(basePosition + row * plane.rowStride)
        source.get(array, row * sourceWidth, sourceWidth)
    }
    if (rotation == 0) {
        return EyeCareGrayFrame(array, sourceWidth, sourceHeight, timestampNs)
    }
    val rotatedWidth = when (rotation) { 90, 270 -> sourceHeight; 180 -> sourceWidth; else -> sourceHeight }
    val rotatedHeight = when (rotation) { 90, 270 -> sourceWidth; 180 -> sourceHeight; else -> sourceWidth }
    val rotated = ByteArray(sourceWidth * sourceHeight)
    for (row in 0 until sourceHeight) {
        for (col in 0 until sourceWidth) {
            val target = when (rotation) {
                // For a 4 × 3 source, row 0 col 0 lands at 0 × 3 + 3 − 1 − 0 = index 2, the
                // top-right of the 3 × 4 result.
                90 -> col * rotatedWidth + sourceHeight - 1 - row
                180 -> (sourceHeight - 1 - row) * rotatedWidth + sourceWidth - 1 - col
                270 -> (sourceWidth - 1 - col) * rotatedWidth + row
                else -> error("不支持的图像角度：$rotation")
            }
            rotated[target] = array[row * sourceWidth + col]
        }
    }
    return EyeCareGrayFrame(rotated, rotatedWidth, rotatedHeight, timestampNs)
}
