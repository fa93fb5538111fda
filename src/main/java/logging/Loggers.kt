package logging

import android.util.Log

/**
 * A named logger. Its calls write through [Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object Loggers {
    /** This logger, as the callers reach it. */
    @JvmStatic
    val DEFAULT: Loggers
        get() = this

    /** This logger, as the callers reach it. */
    @JvmStatic
    val main: Loggers
        get() = this

    /** This logger, as the callers reach it. */
    @JvmStatic
    val shared: Loggers
        get() = this

    /** This logger, as the chat callers reach it. */
    @JvmStatic
    val chat: Loggers
        get() = this

    @JvmStatic
    fun info(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)

    @JvmStatic
    fun log(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)
}
