package com.bririlin.clouddrive.homepage.main.body

import android.util.Log

/**
 * Log of the cloud-drive home page (its Flutter tabs and banner): log() records a step, error() an
 * error. Every line goes out under one tag, with the caller's part name in front.
 */
object CDHomeLogger {

    private const val TAG = "CDHome"

    @JvmStatic
    fun log(part: String, message: String) {
        Log.i(TAG, "[$part] $message")
    }

    @JvmStatic
    fun error(part: String, message: String) {
        Log.e(TAG, "[$part] $message")
    }
}
