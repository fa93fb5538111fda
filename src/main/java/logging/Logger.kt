package logging

import android.util.Log

/**
 * The app's log calls. The three-part forms take a level or a channel (LogLevel, LogModule,
 * LogCategory, ProfileLogSink ...) first, then the tag and the message; the two-part forms a tag
 * and a message. Lines are written by [Logger2]'s writer, so both read their parts the same way.
 */
interface Logger {

    fun d(tag: String, msg: String)

    fun e(tag: String, msg: String)

    fun i(tag: String, msg: String)

    fun w(tag: String, msg: String)

    fun d(tag: String, msg: String, throwable: Throwable)

    fun e(tag: String, msg: String, throwable: Throwable)

    fun w(tag: String, msg: String, throwable: Throwable)

    /** Logs an uncaught error with its stack. */
    fun report(throwable: Throwable?) {
        if (throwable != null) e("Uncaught", throwable.message ?: "", throwable) else e("Uncaught", "null")
    }

    /** Writes to the system log. */
    private class SystemLogger : Logger {
        override fun d(tag: String, msg: String) { Log.d(tag, msg) }
        override fun e(tag: String, msg: String) { Log.e(tag, msg) }
        override fun i(tag: String, msg: String) { Log.i(tag, msg) }
        override fun w(tag: String, msg: String) { Log.w(tag, msg) }
        override fun d(tag: String, msg: String, throwable: Throwable) { Log.d(tag, msg, throwable) }
        override fun e(tag: String, msg: String, throwable: Throwable) { Log.e(tag, msg, throwable) }
        override fun w(tag: String, msg: String, throwable: Throwable) { Log.w(tag, msg, throwable) }
    }

    companion object {
        /** The app's logger instance: the system log. */
        @JvmField
        val instance: Logger = SystemLogger()

        @JvmStatic
        fun log(message: Any?) = Logger2.emit(Log.INFO, message)

        @JvmStatic
        fun log(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)

        @JvmStatic
        fun log(level: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, level, tag, msg)

        /** The compiled default-argument form: bit 4 of the mask drops the throwable. */
        @JvmStatic
        fun log(level: Any?, tag: Any?, msg: Any?, throwable: Throwable?, mask: Int, marker: Any?) =
            Logger2.emit(Log.INFO, level, tag, msg, if (mask and 4 != 0) null else throwable)

        /** A message in parts after its level and tag, written as one line. */
        @JvmStatic
        fun log(level: Any?, tag: Any?, first: Any?, second: Any?, vararg rest: Any?) =
            Logger2.emit(Log.INFO, level, tag, first, second, *rest)

        @JvmStatic
        fun c(level: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, level, tag, msg)

        @JvmStatic
        fun info(msg: Any?) = Logger2.emit(Log.INFO, msg)

        @JvmStatic
        fun error(msg: Any?) = Logger2.emit(Log.ERROR, msg)

        @JvmStatic
        fun logError(msg: Any?) = Logger2.emit(Log.ERROR, msg)

        @JvmStatic
        fun logException(msg: Any?, throwable: Throwable?) = Logger2.emit(Log.ERROR, msg, throwable)

        @JvmStatic
        fun d() = Logger2.d()

        @JvmStatic
        fun d(tag: Any?, msg: Any?) = Logger2.emit(Log.DEBUG, tag, msg)

        @JvmStatic
        fun debug(tag: Any?, msg: Any?) = Logger2.emit(Log.DEBUG, tag, msg)

        @JvmStatic
        fun debug(level: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.DEBUG, level, tag, msg)

        @JvmStatic
        fun info(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)

        @JvmStatic
        fun info(level: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, level, tag, msg)

        @JvmStatic
        fun w(tag: Any?, msg: Any?) = Logger2.emit(Log.WARN, tag, msg)

        @JvmStatic
        fun warn(tag: Any?, msg: Any?) = Logger2.emit(Log.WARN, tag, msg)

        @JvmStatic
        fun warn(level: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.WARN, level, tag, msg)

        @JvmStatic
        fun e(msg: Any?) = Logger2.emit(Log.ERROR, msg)

        @JvmStatic
        fun i(msg: Any?) = Logger2.emit(Log.INFO, msg)

        @JvmStatic
        fun i(tag: Any?, msg: Any?) = Logger2.emit(Log.INFO, tag, msg)

        @JvmStatic
        fun error(first: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.ERROR, first, tag, msg)

        @JvmStatic
        fun e(tag: Any?, msg: Any?) = Logger2.emit(Log.ERROR, tag, msg)

        @JvmStatic
        fun error(msg: Any?, throwable: Throwable?) = Logger2.emit(Log.ERROR, msg, throwable)

        /** A timing line (how long a block took) to the profile sink. */
        @JvmStatic
        fun profile(sink: Any?, tag: Any?, msg: Any?) = Logger2.emit(Log.DEBUG, sink, tag, msg)

        /** Logs that a case the caller does not handle was reached. */
        @JvmStatic
        fun logUnhandled() = Logger2.onCaughtException()
    }
}
