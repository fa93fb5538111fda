package com.bririlin.browser.unet

/** Stand-in for the trace log sink of the UNET network stack. */
interface TraceLogger {
    fun trace(tag: String, format: String)
}
