package logging

import android.util.Log

/**
 * The level of a log line, with its priority in the system log. Each level also logs: log() writes
 * at the level itself, the named forms (d, info, w, error, e) at theirs. DEFAULT stands for the
 * app's default logger.
 */
enum class LogLevel2(@JvmField val priority: Int) {
    DEFAULT(Log.DEBUG),
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    Warning(Log.WARN),
    ERROR(Log.ERROR);

    fun log(tag: String?, message: Any?) = write(priority, tag, message, null)

    fun d(tag: String?, message: Any?) = write(Log.DEBUG, tag, message, null)

    fun info(tag: String?, message: Any?) = write(Log.INFO, tag, message, null)

    fun w(tag: String?, message: Any?, throwable: Throwable? = null) = write(Log.WARN, tag, message, throwable)

    fun error(tag: String?, message: Any?) = write(Log.ERROR, tag, message, null)

    fun e(tag: String?, message: Any?, throwable: Throwable? = null) = write(Log.ERROR, tag, message, throwable)

    companion object {
        /** The default logger. */
        @JvmField
        val logger: LogLevel2 = DEFAULT

        @JvmField
        val instance: LogLevel2 = DEFAULT

        /** The info level, as the lower-case name reads it. */
        @JvmField
        val info: LogLevel2 = INFO

        /** Writes one line through the default logger. */
        fun log(tag: String?, message: Any?) = DEFAULT.log(tag, message)

        /** Writes an error line, with the throwable's stack, through the default logger. */
        fun e(tag: String?, message: Any?, throwable: Throwable? = null) = DEFAULT.e(tag, message, throwable)

        /** The module tag of the player's subtitle logs. */
        const val TAG_SUBTITLE = "VideoSubtitle"

        private fun write(priority: Int, tag: String?, message: Any?, throwable: Throwable?) {
            val text = if (throwable == null) message.toString()
            else message.toString() + "\n" + Log.getStackTraceString(throwable)
            Log.println(priority, tag ?: "Logger", text)
        }
    }
}
