package com.alrivik.chat.config.download

import android.graphics.Bitmap

/**
 * Where a loaded chat image goes, and how big it may be (width and height in pixels, 0 for no
 * limit). The loader calls exactly one of [onFinish], [onFail] or [onClear] for a load.
 */
abstract class DownloadOptions(private val width: Int, private val height: Int) {

    /** Whether the target has received its image. */
    var isLoaded: Boolean = false

    /** Whether the image came from the copy kept on the device (a backup-only load). */
    var backupUsed: Boolean = false

    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun getMaxWidth(): Int = width

    fun getMaxHeight(): Int = height

    abstract fun onFinish(resource: Bitmap)

    abstract fun onFail()

    /** The load was dropped before it gave a result. */
    abstract fun onClear()
}
