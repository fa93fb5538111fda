package log

/**
 * A named logger. Its calls write through [logging.Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object Log {
    /** This logger, as the callers reach it. */
    @JvmStatic
    val logger: Log
        get() = this

    @JvmStatic
    fun log(tag: Any?, msg: Any?) = logging.Logger2.emit(android.util.Log.INFO, tag, msg)
}
