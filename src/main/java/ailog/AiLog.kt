package ailog

import logging.Logger2

/**
 * The log of the AI search and AI tool pages: a message alone, or a tag and a message, written
 * through [Logger2] (info for log/info, debug for debug).
 */
object AiLog {
    @JvmStatic
    fun log(msg: Any?) = Logger2.log(msg)

    @JvmStatic
    fun log(tag: Any?, msg: Any?) = Logger2.log(tag, msg)

    @JvmStatic
    fun info(tag: Any?, msg: Any?) = Logger2.log(tag, msg)

    @JvmStatic
    fun debug(tag: Any?, msg: Any?) = Logger2.d(tag, msg)
}
