package com.alrivik.chat_native.input.brarelor.component.file

import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getImageDimensions(imagePath: String, callback: (width: Int, height: Int) -> kotlin.Unit) {
    // Only the bounds are decoded, no bitmap is allocated.
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imagePath, options)
    val width = options.outWidth
    val height = options.outHeight

    // Decoding stays on the caller's dispatcher; only the callback runs on Main. A failed decode
    // reports -1 sizes.
    withContext(Dispatchers.Main) {
        callback.invoke(width, height)
    }
}
