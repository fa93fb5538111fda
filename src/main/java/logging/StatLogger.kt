package logging

import android.util.Log

/**
 * A named logger. Its calls write through [Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object StatLogger {
    /** A line made from a format and its arguments (String.format). */
    @JvmStatic
    fun log(format: String?, vararg args: Any?) = Logger2.emit(Log.INFO, if (format == null || args.isEmpty()) format.toString() else String.format(format, *args))
}
