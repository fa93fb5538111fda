package com.alrivik.chat.function

import com.alrivik.chat.upload.jpg.compressForUpload

/** Makes the small copy of a picture a function request sends. */
object BackupDevice {

    private const val QUALITY = 0.8f

    /**
     * Compresses the picture at [path] to a JPEG whose shorter side is at most [maxSize]; the copy's
     * path, or null when the picture cannot be read.
     */
    fun fetcher(path: String, maxSize: Int): String? {
        val result = compressForUpload(path, QUALITY, maxSize, true)
        return if (result.success) result.outputPath else null
    }
}
