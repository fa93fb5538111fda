/*
 * Draws the source bitmap center-cropped into a width by height box centred on an outWidth by
 * outHeight canvas, and fills the rest with color. equals, hashCode and the disk cache key all use
 * the same three constructor values, so Glide reuses a cached result only for a matching
 * configuration.
 */
package com.alrivik.feature.player.panel.video

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

class VerticalCoverWithBlackBgTransformation(
    private val width: Int,
    private val height: Int,
    private val color: Int = Color.BLACK,
) : BitmapTransformation() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        // Takes a bitmap of the output size from the pool, in the source config or ARGB_8888 when
        // that is null; eraseColor then fills it with the border color.
        val result = pool[outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888]
        result.eraseColor(color)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        val targetW = width.toFloat()
        val targetH = height.toFloat()
        val imgW = toTransform.width.toFloat()
        val imgH = toTransform.height.toFloat()

        // 居中裁剪的缩放比例
        val scale = maxOf(targetW / imgW, targetH / imgH)
        val matrix = Matrix()

        // 居中逻辑：
        // 目标区域位于输出画布中央，图片在目标区域内居中
        val dx = (targetW - imgW * scale) / 2.0f + (outWidth - width) / 2f
        val dy = (targetH - imgH * scale) / 2.0f + (outHeight - height) / 2f

        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)

        val left = (outWidth - width) / 2f
        val top = (outHeight - height) / 2f
        // The clip keeps the overflow outside the box, here x 55 to 145, from covering the border
        // color.
        canvas.clipRect(left, top, left + targetW, top + targetH)
        canvas.drawBitmap(toTransform, matrix, paint)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is VerticalCoverWithBlackBgTransformation &&
                other.width == width &&
                other.height == height &&
                other.color == color
    }

    override fun hashCode(): Int {
        var result = -671528156 + width
        result = 31 * result + height
        result = 31 * result + color
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(width.toString().toByteArray(Key.CHARSET))
        messageDigest.update(height.toString().toByteArray(Key.CHARSET))
        messageDigest.update(color.toString().toByteArray(Key.CHARSET))
    }

    companion object {
        private const val ID = "com.alrivik.feature.player.panel.video.VerticalCoverWithBlackBgTransformation"
        private val ID_BYTES = ID.toByteArray(StandardCharsets.UTF_8)
    }
}
