package com.alrivik.feature.searchpage.model.fileupload

import android.util.Log

/** Writes the search page's file upload steps to the log, under the caller's tag. */
object UploadLogger {

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
