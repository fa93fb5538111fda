package logging

import android.util.Log

/**
 * A named logger. Its calls write through [Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object LogHub {
    /** This logger, as the callers reach it. */
    @JvmStatic
    val instance: LogHub
        get() = this

    /** This logger, as the callers reach it. */
    @JvmStatic
    val shared: LogHub
        get() = this

    @JvmStatic
    fun e(msg: Any?, throwable: Any?) = Logger2.emit(Log.ERROR, msg, throwable)

    @JvmStatic
    fun error(msg: Any?, throwable: Any?) = Logger2.emit(Log.ERROR, msg, throwable)

    @JvmStatic
    fun log(msg: Any?, throwable: Any?) = Logger2.emit(Log.INFO, msg, throwable)

    @JvmStatic
    fun report(msg: Any?, throwable: Any?) = Logger2.emit(Log.ERROR, msg, throwable)
}
