package com.alrivik.chat.trace

import android.util.Log

/**
 * The chat log: every line goes to the Android log under the tag given, prefixed with the trace key
 * when there is one, so one chat request can be followed through the log.
 */
object TraceLogger2 {

    /** The logger itself, for callers that hold it as a value. */
    @JvmStatic
    val instance: TraceLogger2
        get() = this

    private fun line(traceKey: String?, message: String?): String =
        if (traceKey.isNullOrEmpty()) message.orEmpty() else "[$traceKey] ${message.orEmpty()}"

    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun i(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun logInfo(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun d(tag: String, message: String?) {
        Log.d(tag, message.orEmpty())
    }

    @JvmStatic
    fun debug(tag: String, message: String?) {
        Log.d(tag, message.orEmpty())
    }

    /** A step mark: the finer level, for progress lines. */
    @JvmStatic
    fun m(tag: String, message: String?) {
        Log.v(tag, message.orEmpty())
    }

    @JvmStatic
    fun logError(tag: String, message: String?) {
        Log.e(tag, message.orEmpty())
    }

    @JvmStatic
    fun error(tag: String, message: String?) {
        Log.e(tag, message.orEmpty())
    }

    @JvmStatic
    fun info(traceKey: String?, tag: String, message: String?) {
        Log.i(tag, line(traceKey, message))
    }

    @JvmStatic
    fun error(traceKey: String?, tag: String, message: String?) {
        Log.e(tag, line(traceKey, message))
    }

    @JvmStatic
    fun debug(traceKey: String?, tag: String, message: String?) {
        Log.d(tag, line(traceKey, message))
    }

    /** A named event with its detail, logged under the tag "ChatEvent". */
    @JvmStatic
    fun logEvent(event: String, detail: String?) {
        Log.i("ChatEvent", "$event ${detail.orEmpty()}")
    }
}
