package logging

import android.util.Log

/**
 * The level of a log line, with its priority in the system log. DEFAULT leaves the priority to the
 * call that logs (debug for the plain forms).
 */
enum class LogLevel(@JvmField val priority: Int) {
    DEFAULT(Log.DEBUG),
    DEBUG(Log.DEBUG),
    Debug(Log.DEBUG),
    INFO(Log.INFO),
    ERROR(Log.ERROR);

    /** Writes one line at this level. */
    fun log(tag: String?, message: Any?) {
        Log.println(priority, tag ?: "Logger", message.toString())
    }

    /** The level type itself, passed where a call takes the default level. */
    companion object
}
