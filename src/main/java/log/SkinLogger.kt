package log

/**
 * A named logger. Its calls write through [logging.Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object SkinLogger {
    @JvmStatic
    fun log(level: Any?, tag: Any?, msg: Any?) = logging.Logger2.emit(android.util.Log.INFO, level, tag, msg)

    @JvmStatic
    fun log(p0: Any?, p1: Any?, p2: Any?, p3: Any?) = logging.Logger2.emit(android.util.Log.INFO, p0, p1, p2, p3)
}
