package log

/**
 * A named logger. Its calls write through [logging.Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object LogHub {
    /** This logger, as the callers reach it. */
    @JvmStatic
    val DEFAULT: LogHub
        get() = this

    /** This logger, as the callers reach it. */
    @JvmStatic
    val instance: LogHub
        get() = this

    @JvmStatic
    fun error(msg: Any?, throwable: Any?) = logging.Logger2.emit(android.util.Log.ERROR, msg, throwable)

    @JvmStatic
    fun report(msg: Any?, throwable: Any?) = logging.Logger2.emit(android.util.Log.ERROR, msg, throwable)
}
