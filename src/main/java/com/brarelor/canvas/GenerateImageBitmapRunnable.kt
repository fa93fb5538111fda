/*
 * Turns a map of raw pixel bytes and dimensions into an ARGB_8888 Bitmap and hands it to a waiting
 * coroutine through the given continuation. run resumes the continuation with the Bitmap on
 * success and with null on every other path, including thrown exceptions, always through
 * resumeSafely.
 */
package com.brarelor.canvas

import android.graphics.Bitmap
import com.brarelor.utils.resumeSafely
import java.nio.ByteBuffer
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellableContinuation

class GenerateImageBitmapRunnable(private val newImageMap: HashMap<String, Any>, private val view: LNCanvasView, private val continuation: CancellableContinuation<Bitmap?>) : Runnable {
    override fun run() {
        try {
            if(newImageMap.containsKey("data")
                && newImageMap.containsKey("width")
                && newImageMap.containsKey("height")
                ) {
                val bitmapData = newImageMap["data"] as ByteArray
                // Width is derived from bytes per row at 4 bytes per pixel, so a rowBytes of 400f
                // gives a width of 100.
                val width = (newImageMap["rowBytes"] as Float / 4).toIntProtected()
                val height = (newImageMap["height"] as Float).toIntProtected()

                if (bitmapData.isNotEmpty() && width > 0 && height > 0) {
                    // The data must hold exactly 4 bytes per pixel, e.g. 100 by 50 needs 20000
                    // bytes; any other size resolves to null.
                    if(bitmapData.size != (width * height * 4)) {
                        continuation.resumeSafely(null)
                        return
                    }

                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                        val buffer = ByteBuffer.wrap(bitmapData)
                        it.copyPixelsFromBuffer(buffer)
                        continuation.resumeSafely(it)
                    }
                } else {
                    continuation.resumeSafely(null)
                }
            } else {
                continuation.resumeSafely(null)
            }
        } catch (e: Exception) {
            // Failed casts of map values end up here, so the caller still gets null.
            continuation.resumeSafely(null)
        }
    }

    // Float to Int without throwing: NaN becomes 0, infinite and out-of-range values are clamped to the Int bounds
    private fun Float.toIntProtected(): Int = when {
        isNaN() -> 0
        isInfinite() -> if (this > 0) Int.MAX_VALUE else Int.MIN_VALUE
        this > Int.MAX_VALUE.toFloat() || this < Int.MIN_VALUE.toFloat() ->
            coerceIn(Int.MIN_VALUE.toFloat(), Int.MAX_VALUE.toFloat()).toInt()
        else -> roundToInt()
    }
}
