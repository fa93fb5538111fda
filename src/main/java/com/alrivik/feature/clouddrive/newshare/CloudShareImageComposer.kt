/*
 * Builds one share thumbnail as Base64 PNG text from cloud preview URLs. composeShareImage picks
 * one case: a lock overlay for private shares, a play-button overlay for video, or a 2×2 grid for
 * exactly four image URLs; any other input yields "". Previews come through loadBitmap, which
 * fetches them with Glide using cookie and referer headers. They are then drawn on a fresh canvas
 * and handed to encodeBitmap, and the bitmaps are recycled in finally blocks. Loads block, so
 * calls belong off the main thread, and a failure is logged and returns "".
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Base64
import androidx.annotation.WorkerThread
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import glide.GlideRequestManager
import log3.LogPrinter
import java.io.ByteArrayOutputStream

object CloudShareImageComposer {
    /**
     * Waits on Glide for the preview requested at 100×100 and returns an immutable ARGB_8888 copy.
     * Clearing the future in finally lets Glide reclaim its own bitmap while the caller owns the
     * copy and may recycle it; a failed load throws out of get().
     */
    private fun loadBitmap(originPreviewUrl: String, context: Context): Bitmap {
        val headersBuilder = LazyHeaders.Builder()
        headersBuilder.addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
        headersBuilder.addHeader("Referer", CloudDriveCookieModel.getReferer())
        val future = (Glide.with(context) as GlideRequestManager).asBitmap()
            .load(GlideUrl(originPreviewUrl, headersBuilder.build()))
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .submit(IMAGE_BASE_SIZE, IMAGE_BASE_SIZE)
        try {
            return future.get().copy(Bitmap.Config.ARGB_8888, false)
        } finally {
            Glide.with(context).clear(future)
        }
    }

    /**
     * Draws the preview stretched into the top-left 100×100 square of a canvasSize canvas, then
     * the 48×48 icon into iconRect. Any exception, including a null icon reaching !!, is logged
     * under errorTag and gives "". The string is encoded before finally recycles the bitmaps.
     */
    private fun composeIconOverlay(
        originPreviewUrl: String,
        context: Context,
        iconName: String,
        canvasSize: Int,
        iconRect: Rect,
        errorTag: String,
    ): String {
        var originBitmap: Bitmap? = null
        var iconBitmap: Bitmap? = null
        var destBitmap: Bitmap? = null
        return try {
            originBitmap = loadBitmap(originPreviewUrl, context)
            iconBitmap = ResourceUtil.getBitmap(iconName, 48, 48, null, false, false)
            destBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(destBitmap)
            val paint = Paint()
            canvas.drawBitmap(originBitmap, null, Rect(0, 0, IMAGE_BASE_SIZE, IMAGE_BASE_SIZE), paint)
            canvas.drawBitmap(iconBitmap!!, null, iconRect, paint)
            encodeBitmap(destBitmap)
        } catch (e: Exception) {
            LogPrinter.printError("CloudShareImageComposer", errorTag, e)
            ""
        } finally {
            originBitmap?.recycle()
            iconBitmap?.recycle()
            destBitmap?.recycle()
        }
    }

    @WorkerThread
    fun composeShareImage(
        context: Context,
        imageUrls: List<String>,
        isShowLock: Boolean,
        fileType: ContentType,
    ): String {
        // Checked first, so a private video gets the lock, not the play icon, and an empty URL
        // list returns "" without loading. Here the canvas is 108 px. The icon box 60..108 is 48
        // px square and covers both the preview's corner and the 8 px transparent margin past it.
        if (isShowLock) {
            return composeIconOverlay(
                imageUrls.firstOrNull() ?: return "",
                context,
                PRIVATE_FILE_ICON_NAME,
                IMAGE_PRIVATE_AND_PLAY_SIZE,
                Rect(60, 60, IMAGE_PRIVATE_AND_PLAY_SIZE, IMAGE_PRIVATE_AND_PLAY_SIZE),
                "composePrivateIcon error",
            )
        }
        if (fileType === ContentType.VIDEO) {
            // The play box 26..74 is 48 px square and centred on the 100 px canvas, since (26 +
            // 74) / 2 = 50.
            return composeIconOverlay(
                imageUrls.firstOrNull() ?: return "",
                context,
                PLAY_BUTTON_ICON_NAME,
                IMAGE_BASE_SIZE,
                Rect(13 * 2, 13 * 2, 37 * 2, 37 * 2),
                "composePlayIcon error",
            )
        }
        // Exactly four URLs are needed; three or five fall through to "". The previews fill 50×50
        // quadrants in list order: top-left, top-right, bottom-left, bottom-right.
        if (fileType === ContentType.IMAGE && imageUrls.size == EXPECTED_PREVIEW_COUNT) {
            var originBitmaps: List<Bitmap>? = null
            var destBitmap: Bitmap? = null
            return try {
                originBitmaps = imageUrls.map { loadBitmap(it, context) }
                destBitmap = Bitmap.createBitmap(IMAGE_BASE_SIZE, IMAGE_BASE_SIZE, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(destBitmap)
                val paint = Paint()
                canvas.drawBitmap(originBitmaps[0], null, Rect(0, 0, 50, 50), paint)
                canvas.drawBitmap(originBitmaps[1], null, Rect(50, 0, IMAGE_BASE_SIZE, 50), paint)
                canvas.drawBitmap(originBitmaps[2], null, Rect(0, 50, 50, IMAGE_BASE_SIZE), paint)
                canvas.drawBitmap(originBitmaps[3], null, Rect(50, 50, IMAGE_BASE_SIZE, IMAGE_BASE_SIZE), paint)
                encodeBitmap(destBitmap)
            } catch (e: Exception) {
                LogPrinter.printError("CloudShareImageComposer", "composeImages error", e)
                ""
            } finally {
                originBitmaps?.forEach { it.recycle() }
                destBitmap?.recycle()
            }
        }
        return ""
    }

    private val EXPECTED_PREVIEW_COUNT: Int
        get() = 4
    private val IMAGE_BASE_SIZE: Int
        get() = 100
    private val IMAGE_PRIVATE_AND_PLAY_SIZE: Int
        get() = IMAGE_BASE_SIZE + 8

    private val PLAY_BUTTON_ICON_NAME: String
        get() = "cloud_ixvetec_video_play_icon.png"

    private val PRIVATE_FILE_ICON_NAME: String
        get() = "cloud_ixvetec_private_icon.png"

    /**
     * PNG is lossless, so quality 100 has no effect, and Base64.DEFAULT wraps the output with
     * newlines.
     */
    private fun encodeBitmap(bitmap: Bitmap): String {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        return Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
    }
}
