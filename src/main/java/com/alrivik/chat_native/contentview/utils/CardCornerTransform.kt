package com.alrivik.chat_native.contentview.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Shapes the image of a card: scaled to the width Glide asks for, cut to [cardHeight] px (or the
 * asked height when that is not positive), with corners of [radius] px. With [cropFromTop] the top
 * of the image is kept, otherwise its middle. With [withEdge] a faint line is drawn along the
 * edge, so a light image still stands out from the page.
 */
class CardCornerTransform(
    private val radius: Int,
    private val cardHeight: Int,
    private val cropFromTop: Boolean,
    private val withEdge: Boolean,
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = outWidth
        val height = if (cardHeight > 0) cardHeight else outHeight
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.eraseColor(Color.TRANSPARENT)

        // Center-crop scale: the larger factor fills both sides.
        val scale = maxOf(width.toFloat() / toTransform.width, height.toFloat() / toTransform.height)
        val dx = (width - toTransform.width * scale) / 2f
        val dy = if (cropFromTop) 0f else (height - toTransform.height * scale) / 2f
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(matrix)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader }
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val canvas = Canvas(result)
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        if (withEdge) {
            val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = EDGE_WIDTH
                color = EDGE_COLOR
            }
            val half = EDGE_WIDTH / 2f
            rect.inset(half, half)
            canvas.drawRoundRect(rect, radius - half, radius - half, edgePaint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(
            ByteBuffer.allocate(10)
                .putInt(radius)
                .putInt(cardHeight)
                .put(if (cropFromTop) 1 else 0)
                .put(if (withEdge) 1 else 0)
                .array()
        )
    }

    override fun equals(other: Any?): Boolean =
        other is CardCornerTransform &&
            other.radius == radius &&
            other.cardHeight == cardHeight &&
            other.cropFromTop == cropFromTop &&
            other.withEdge == withEdge

    override fun hashCode(): Int {
        var h = ID.hashCode()
        h = 31 * h + radius
        h = 31 * h + cardHeight
        h = 31 * h + if (cropFromTop) 1 else 0
        h = 31 * h + if (withEdge) 1 else 0
        return h
    }

    private companion object {
        const val ID = "com.alrivik.chat_native.contentview.utils.CardCornerTransform"
        val ID_BYTES: ByteArray = ID.toByteArray(Charsets.UTF_8)
        const val EDGE_WIDTH = 1f
        /** Black at 8% opacity. */
        const val EDGE_COLOR = 0x14000000
    }
}
