package logging

import android.util.Log

/**
 * A named logger. Its calls write through [Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object PreviewLogger {
    @JvmStatic
    fun log(msg: Any?) = Logger2.emit(Log.INFO, msg)
}
