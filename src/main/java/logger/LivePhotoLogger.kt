package logger

/**
 * A named logger. Its calls write through [logging.Logger2]'s writer: two parts are a tag and a
 * message, three a level (or module) then the tag and the message; a throwable is logged with its
 * stack.
 */
object LivePhotoLogger {
    @JvmStatic
    fun log(msg: Any?) = logging.Logger2.emit(android.util.Log.INFO, msg)
}
