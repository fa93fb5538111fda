package com.alrivik.feature.aichat

import android.graphics.Bitmap

/** Names a cropped picture, so a bitmap already saved is not saved again. */
object ResultAddressHelper {
    /** The same bitmap instance always gives the same key. */
    @JvmStatic
    fun bitmapKey(bitmap: Bitmap): String = "" + bitmap.hashCode()
}
