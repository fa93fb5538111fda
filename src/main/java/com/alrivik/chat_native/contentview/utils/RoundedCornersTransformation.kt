package com.alrivik.chat_native.contentview.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A Glide transformation that scales the source image to cover the output size, crops the overflow
 * evenly from both sides, and then cuts the corners to the given radius with a rounded mask. The
 * radius is written into the disk-cache key, so results with different radii are cached
 * separately.
 */
class RoundedCornersTransformation(private val radius: Int) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        result.eraseColor(Color.TRANSPARENT)

        val canvas = Canvas(result)
        val paint = Paint().apply {
            isAntiAlias = true
        }

        val sourceWidth = toTransform.width.toFloat()
        val sourceHeight = toTransform.height.toFloat()
        val targetWidth = outWidth.toFloat()
        val targetHeight = outHeight.toFloat()

        val widthScale = targetWidth / sourceWidth
        val heightScale = targetHeight / sourceHeight
        // Takes the larger of the two scales so both output dimensions are covered. For example, a
        // 200 by 100 source drawn into 100 by 100 gets scales 0.5 and 1.0, keeps 1.0, and stays
        // 200 by 100, which is then cropped.
        val scale = widthScale.coerceAtLeast(heightScale)

        val scaledWidth = (sourceWidth * scale).toInt()
        val scaledHeight = (sourceHeight * scale).toInt()

        val scaledSource = Bitmap.createScaledBitmap(toTransform, scaledWidth, scaledHeight, true)

        // Centers the crop window. In the example above, dx = (200 - 100) / 2 = 50 and dy = 0, so
        // the middle 100 pixels are kept.
        val dx = (scaledWidth - outWidth) / 2
        val dy = (scaledHeight - outHeight) / 2

        val sourceRect = Rect(dx, dy, dx + outWidth, dy + outHeight)

        val destRect = Rect(0, 0, outWidth, outHeight)
        canvas.drawBitmap(scaledSource, sourceRect, destRect, paint)

        val roundedMask = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.TRANSPARENT)
        }
        val maskCanvas = Canvas(roundedMask)
        val maskPaint = Paint().apply {
            isAntiAlias = true
            color = Color.BLACK
        }

        val rectF = RectF(0f, 0f, targetWidth, targetHeight)
        maskCanvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), maskPaint)

        // DST_IN keeps the photo pixels only where the mask is opaque, so the corners become
        // transparent. This relies on the result having been cleared to transparent first.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(roundedMask, 0f, 0f, paint)
        paint.xfermode = null

        // createScaledBitmap can return the input itself when the size does not change, so
        // recycling is skipped in that case to leave Glide's source bitmap intact.
        if (scaledSource != toTransform && scaledSource != result) {
            scaledSource.recycle()
        }
        roundedMask.recycle()

        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersTransformation(radius=$radius)".toByteArray())
    }

}
