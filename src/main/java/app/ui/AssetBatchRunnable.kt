package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes picture files for upload at a reduced size.
 */
object AssetBatchRunnable {

    /**
     * Decodes the file at path, halved in size as often as its shorter side stays at least the
     * smaller of reqWidth/reqHeight and its longer side at least the larger. bounds (two ints,
     * when given) gets the original width and height. Null when the file cannot be decoded.
     */
    @JvmStatic
    fun decodeBitmap(path: String?, reqWidth: Int, reqHeight: Int, bounds: IntArray?): Bitmap? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val width = options.outWidth
        val height = options.outHeight
        if (width <= 0 || height <= 0) {
            return null
        }
        if (bounds != null && bounds.size >= 2) {
            bounds[0] = width
            bounds[1] = height
        }
        var sampleSize = 1
        if (reqWidth > 0 && reqHeight > 0) {
            val shortSide = minOf(width, height)
            val longSide = maxOf(width, height)
            val reqShort = minOf(reqWidth, reqHeight)
            val reqLong = maxOf(reqWidth, reqHeight)
            while (shortSide / (sampleSize * 2) >= reqShort && longSide / (sampleSize * 2) >= reqLong) {
                sampleSize *= 2
            }
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return try {
            BitmapFactory.decodeFile(path, options)
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
