package com.alrivik.chat.trace

import android.util.Log

/**
 * Log of the chat views and of the scan flow (capture, processing and the steps between), written
 * to the Android log. Extras are written as key=value pairs.
 */
object TraceLogger {

    private const val SCAN_TAG = "ScanTrace"

    /** One extra as "key=value". */
    @JvmStatic
    fun format(entry: Map.Entry<*, *>): String = "${entry.key}=${entry.value}"

    private fun extras(extras: Map<String, String>?): String =
        extras?.entries?.joinToString(",") { format(it) }.orEmpty()

    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun error(tag: String, message: String?) {
        Log.e(tag, message.orEmpty())
    }

    /** The result of a shot is being completed for the image. */
    @JvmStatic
    fun logCompleteStart(imageId: Any?, extras: Map<String, String>?) {
        Log.i(SCAN_TAG, "complete start id=$imageId ${extras(extras)}")
    }

    /** Facts of the shot (what was captured). */
    @JvmStatic
    fun logCaptureInfo(info: Any?, extras: Map<String, String>?) {
        Log.i(SCAN_TAG, "capture info $info ${extras(extras)}")
    }

    @JvmStatic
    fun logCaptureEnd(imageId: Any?, success: Boolean, error: String?, extras: Map<String, String>?) {
        val text = "capture end id=$imageId success=$success error=${error.orEmpty()} ${extras(extras)}"
        if (success) Log.i(SCAN_TAG, text) else Log.e(SCAN_TAG, text)
    }

    @JvmStatic
    fun logProcessEnd(imageId: Any?, success: Boolean, error: String?, extras: Map<String, String>?) {
        val text = "process end id=$imageId success=$success error=${error.orEmpty()} ${extras(extras)}"
        if (success) Log.i(SCAN_TAG, text) else Log.e(SCAN_TAG, text)
    }
}
