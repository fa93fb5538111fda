package com.bririlin.kmp_ai_studio.image_editor.context

import android.graphics.Bitmap

/**
 * A generated image sent to the page: the [bitmap] and [callback], the party to tell once it has
 * been taken up (a function, or a request callback of the caller).
 */
class BackupActionIconClickListener(
    val bitmap: Bitmap?,
    val callback: Any? = null,
) {
    /** Tells the callback, when it is a function, that the image was handled. */
    fun complete() {
        @Suppress("UNCHECKED_CAST")
        (callback as? () -> Unit)?.invoke()
    }
}
