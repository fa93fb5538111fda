package log

/**
 * A named logger. Its calls write through [logging.Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object AiLog {
    @JvmStatic
    fun i(tag: Any?, msg: Any?) = logging.Logger2.emit(android.util.Log.INFO, tag, msg)

    @JvmStatic
    fun info(tag: Any?, msg: Any?) = logging.Logger2.emit(android.util.Log.INFO, tag, msg)
}
