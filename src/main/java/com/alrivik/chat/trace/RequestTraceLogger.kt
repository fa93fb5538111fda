package com.alrivik.chat.trace

import android.util.Log

/** A chat log whose lines carry the id of the request they belong to. */
class RequestTraceLogger(private val requestId: String?) : TraceLogger3 {

    private fun line(message: String?) = "[${requestId.orEmpty()}] ${message.orEmpty()}"

    override fun i(tag: String, message: String) {
        Log.i(tag, line(message))
    }

    override fun d(tag: String, message: String) {
        Log.d(tag, line(message))
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, line(message))
    }
}
