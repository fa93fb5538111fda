/*
 * Passes each tag and message to FallbackDelegatingLogger.i with a null third argument.
 */
package app.qc.trace

import app.log.FallbackDelegatingLogger

/**
 * 文件描述：qc trace logger
 */
object TraceLogger2 {
    fun log(tag: String, message: String) {
        FallbackDelegatingLogger.i(tag, message, null)
    }
}
