package log

/** The login flow's logger. */
object LoginManager {
    @JvmStatic
    fun getInstance(): LoginManager = this

    fun info(tag: Any?, msg: Any?) = logging.Logger2.emit(android.util.Log.INFO, tag, msg)
}
