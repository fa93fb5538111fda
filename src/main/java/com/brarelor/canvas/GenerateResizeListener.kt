package com.brarelor.canvas

import android.graphics.Bitmap

/**
 * Told the clipped bitmap of a resize and its clip values; the bitmap is null and the map empty
 * when the clip failed.
 */
interface GenerateResizeListener {
    fun onUpdateBitmap(bitmap: Bitmap?, clipMaps: HashMap<String, Float>)
}
