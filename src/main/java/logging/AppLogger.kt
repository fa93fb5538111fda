package logging

import android.util.Log

/**
 * A named logger. Its calls write through [Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object AppLogger {
    @JvmField
    val instance: AppLogger = this

    @JvmStatic
    fun getInstance(): AppLogger = this

    @JvmStatic
    fun i(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)

    @JvmStatic
    fun e(tag: Any?, msg: Any?) = Logger2.emit(Log.ERROR, tag, msg)

    @JvmStatic
    fun log(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)

    @JvmStatic
    fun d(tag: Any?, msg: Any?) = Logger2.emit(Log.DEBUG, tag, msg)

    @JvmStatic
    fun debug(tag: Any?, msg: Any?) = Logger2.emit(Log.DEBUG, tag, msg)

    @JvmStatic
    fun error(tag: Any?, msg: Any?) = Logger2.emit(Log.ERROR, tag, msg)

    @JvmStatic
    fun error(level: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.ERROR, level, tag, msg)

    @JvmStatic
    fun info(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)

    @JvmStatic
    fun log(msg: Any?) = Logger2.emit(Log.INFO, msg)

    @JvmStatic
    fun log(level: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, level, tag, msg)
}
