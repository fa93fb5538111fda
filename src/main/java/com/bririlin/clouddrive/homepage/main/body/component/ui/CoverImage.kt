/*
 * An ImageView that shows either a bitmap supplied through applyEngineBitmap or setBitmap, or a
 * placeholder filled with cd_background_color, sized to whatever getParentSize reports. Bitmaps it
 * creates live in a cache keyed "WxH", and each lookup first recycles and removes every entry
 * under another key, so the cache holds at most one size. obtainBitmap hands out a blank bitmap of
 * a requested size. show() decides what to display, and clearBitmaps drops and recycles
 * everything. isReady must be set by obtainBitmap or applyEngineBitmap before show() will create a
 * placeholder.
 */
package com.bririlin.clouddrive.homepage.main.body.component.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.alrivik.ui.resource.ResourceUtil
import app.flutter.cover.getParentSize

class CoverImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {

    /**
     * Pairs a bitmap with a size recorded at construction; equality and hash use the bitmap plus
     * that recorded size.
     */
    class EngineBitmap(
        val bitmap: Bitmap,
        private val width: Int = bitmap.width,
        private val height: Int = bitmap.height
    ) {

        fun matchesSize(reqWidth: Int, reqHeight: Int): Boolean {
            return width == reqWidth && height == reqHeight
        }

        override fun toString(): String {
            return "EngineBitmap(bitmap=$bitmap, width=$width, height=$height)"
        }

        override fun hashCode(): Int {
            var result = bitmap.hashCode()
            result = 31 * result + width
            result = 31 * result + height
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EngineBitmap) return false

            if (bitmap != other.bitmap) return false
            if (width != other.width) return false
            if (height != other.height) return false

            return true
        }
    }

    var isReady: Boolean = false
    var engineBitmap: EngineBitmap? = null
    /**
     * True from applyEngineBitmap until show() hands that bitmap to the view, so the same bitmap
     * is not set twice.
     */
    private var bitmapPending: Boolean = false
    /**
     * Stored for onDraw, which fills the canvas with the background color before drawing the
     * image.
     */
    private var showBackground: Boolean = false
    private val bitmapCache = HashMap<String, Bitmap>()

    /**
     * Removing through the iterator avoids a ConcurrentModificationException. For example, with
     * "100x200" and "300x400" cached and keepKey "300x400", the 100x200 bitmap is recycled and
     * dropped.
     */
    private fun evictCacheExcept(keepKey: String) {
        val iterator = bitmapCache.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key == keepKey) {
                continue
            }
            if (!entry.value.isRecycled) {
                entry.value.recycle()
            }
            iterator.remove()
        }
    }

    /**
     * Leaves isReady unchanged, so a later show() can still create a placeholder.
     */
    fun clearBitmaps() {
        // Detaches the displayed bitmap before the cached ones are recycled, so the view does not
        // draw a recycled bitmap.
        super.setImageBitmap(null)
        engineBitmap = null
        bitmapPending = false
        bitmapCache.values.forEach {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        bitmapCache.clear()
    }

    /**
     * The returned bitmap stays in the cache, so a later call or show() with a different size
     * recycles it. Calling this also discards any engine bitmap and the image currently shown.
     */
    fun obtainBitmap(reqWidth: Int, reqHeight: Int): Bitmap {
        isReady = true
        super.setImageBitmap(null)
        engineBitmap = null
        val key = "${reqWidth}x${reqHeight}"
        evictCacheExcept(key)
        bitmapCache[key]?.let { cached ->
            if (!cached.isRecycled && cached.width == reqWidth && cached.height == reqHeight) {
                return cached
            }
            // A recycled or wrongly sized entry is removed before its replacement is created.
            bitmapCache.remove(key)
        }
        val created = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888)
        bitmapCache[key] = created
        return created
    }

    fun applyEngineBitmap(data: EngineBitmap?) {
        isReady = true
        engineBitmap = data
        // Passing null clears the pending flag, so show() falls back to the placeholder path.
        bitmapPending = data != null
    }

    fun setBitmap(res: Bitmap) {
        // applyEngineBitmap marks the bitmap as pending, so show() hands it to the view only once.
        applyEngineBitmap(EngineBitmap(res))
    }

    // Shows the engine bitmap if it fits the current size, otherwise a cached
    // placeholder filled with the background color.
    fun show(showBackground: Boolean = false) {
        this.showBackground = showBackground
        if (showBackground) {
            visibility = View.VISIBLE
            invalidate()
        }
        // The size is read as a (width, height) pair; zero or negative means not laid out yet, and
        // the view is left untouched.
        val size = getParentSize(this)
        val w = size.first
        val h = size.second
        if (w <= 0 || h <= 0) {
            return
        }
        // When a background drawable is set, the view is only made visible and no bitmap is
        // assigned.
        if (background != null) {
            visibility = View.VISIBLE
            return
        }
        engineBitmap?.let { data ->
            if (data.matchesSize(w, h)) {
                if (bitmapPending) {
                    super.setImageBitmap(data.bitmap)
                    bitmapPending = false
                }
                visibility = View.VISIBLE
                return
            }
        }
        val key = "${w}x${h}"
        evictCacheExcept(key)
        var bitmap = bitmapCache[key]
        // A cached bitmap that is recycled or differs in size from w×h is not reused.
        if (bitmap != null && (bitmap.isRecycled || bitmap.width != w || bitmap.height != h)) {
            bitmap = null
        }
        if (bitmap == null) {
            if (isReady) {
                val px = ResourceUtil.getColor("cd_background_color")
                val created = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                // Fills the new bitmap entirely with the theme background color.
                created.eraseColor(px)
                bitmapCache[key] = created
                bitmap = created
            }
        }
        bitmap?.let {
            super.setImageBitmap(it)
            visibility = View.VISIBLE
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (showBackground) {
            // Forcing the alpha byte to 0xFF makes the fill opaque; for example, 0x80112233 is
            // drawn as 0xFF112233.
            canvas.drawColor(0xFF000000.toInt() or ResourceUtil.getColor("cd_background_color"))
        }
        super.onDraw(canvas)
    }
}
