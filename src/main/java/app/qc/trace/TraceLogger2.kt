package app.qc.trace

import app.log.FallbackDelegatingLogger
import app.log.Logger2

/**
 * 文件描述：qc trace logger
 */
object TraceLogger2 {
    /**
     * All qc trace lines go through FallbackDelegatingLogger.instance.
     */
    fun log(tag: String, message: String) {
        Logger2.log(FallbackDelegatingLogger.instance, tag, message)
    }
}
