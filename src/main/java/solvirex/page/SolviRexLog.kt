package solvirex.page

import android.os.Build
import android.util.Log

/**
 * The log of the short-video feed pages (player items, paging, url exchange). Lines go to the
 * system log under the "SolviRex" tag prefix; debug lines only while the app is debuggable unless
 * forced, and the other forms always.
 */
object SolviRexLog {

    private const val PREFIX = "SolviRex."

    @JvmStatic
    fun log(tag: String?, message: String?) = write(Log.INFO, tag, message)

    @JvmStatic
    fun log(tag: String?, message: String?, force: Boolean) = write(Log.INFO, tag, message)

    @JvmStatic
    fun info(tag: String?, message: String?) = write(Log.INFO, tag, message)

    @JvmStatic
    fun logInfo(tag: String?, message: String?) = write(Log.INFO, tag, message)

    @JvmStatic
    fun logInfo(tag: String?, message: String?, force: Boolean) = write(Log.INFO, tag, message)

    /** A debug line; written only when forced or when debug logging is on. */
    @JvmStatic
    fun debug(tag: String?, message: String?, force: Boolean = false) {
        val loggableTag = (PREFIX + (tag ?: "")).let {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) it.take(23) else it
        }
        if (force || Log.isLoggable(loggableTag, Log.DEBUG)) {
            write(Log.DEBUG, tag, message)
        }
    }

    private fun write(priority: Int, tag: String?, message: String?) {
        Log.println(priority, (PREFIX + (tag ?: "")).take(MAX_TAG), message ?: "")
    }

    private const val MAX_TAG = 64
}
