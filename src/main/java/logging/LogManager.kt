package logging

import android.util.Log

/** Holds the app's error logger. */
class LogManager private constructor() {

    /** An error logger; isLoggable tells whether a level (0 = verbose ... 4 = error) is written. */
    interface Logger {
        fun isLoggable(level: Int): Boolean

        fun e(tag: String?, message: String?)

        fun e(tag: String?, message: String?, throwable: Throwable?)

        /** An error line under the manager's tag. */
        fun error(message: String?) {
            if (isLoggable(4)) e("LogManager", message)
        }
    }

    private object SystemLogger : Logger {
        override fun isLoggable(level: Int): Boolean = true

        override fun e(tag: String?, message: String?) {
            Log.e(tag ?: "LogManager", message.toString())
        }

        override fun e(tag: String?, message: String?, throwable: Throwable?) {
            Log.e(tag ?: "LogManager", message.toString(), throwable)
        }
    }

    fun logger(): Logger = SystemLogger

    companion object {
        @JvmField
        val instance: LogManager = LogManager()

        @JvmStatic
        fun getLogger(): Logger = instance.logger()
    }
}
