/*
 * Reports a caught throwable as a crash-SDK custom log under "kmpcoroutineerr", flagged for
 * immediate upload. The log is silently skipped when getCrashApi returns null.
 */
package com.alrivik.base.kmp

import com.alrivik.business.crashsdk.CrashSDKWrapper
import crashlog.CustomLogBuilder

class ErrorLogTask(private val error: Throwable) : Runnable {
    override fun run() {
        val builder = CustomLogBuilder("kmpcoroutineerr")
        builder.setThrowable(error)
        builder.setUploadNow(true)
        val logInfo = builder.build()
        val crashApi =CrashSDKWrapper.getCrashApi()
        crashApi?.generateCustomLog(logInfo)
    }
}
