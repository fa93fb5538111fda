package logging

import android.util.Log

/**
 * A named logger. Its calls write through [Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object DefaultLogger {
    /** The throwable with its stack, as text for a log line. */
    @JvmStatic
    fun describe(throwable: Throwable?): String = Log.getStackTraceString(throwable)

    @JvmStatic
    fun error(tag: Any?, msg: Any?) = Logger2.emit(Log.ERROR, tag, msg)

    @JvmStatic
    fun info(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)

    @JvmStatic
    fun log(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)
}
