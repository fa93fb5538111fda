/*
 * Logs each reported exception string at error level under the UnzipSoTraceHelper tag; the init
 * block runs once, when the object is first accessed.
 */
package com.alrivik.startup.trace

import android.util.Log
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object UnzipSoTraceHelper {

    init {
        ConcurrentLinkedQueue<Any>()
        AtomicBoolean(false)
        AtomicInteger(0)
    }

    @JvmStatic
    fun reportException(exception: String) {
        Log.e("UnzipSoTraceHelper", "reportException: $exception")
    }
}
