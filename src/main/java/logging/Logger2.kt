package logging

import android.util.Log

/**
 * The app's static log calls. The parts of a call are read in order: a level (LogLevel, LogLevel2,
 * LogModule ...) first sets the priority (DEFAULT keeps the call's own), a throwable is logged with
 * its stack, and of the remaining parts the first is the tag (the calling class) when there are
 * two or more, the rest form the message. The check forms log an error with the caller's stack
 * when their condition fails.
 */
class Logger2 private constructor(private val name: String) {

    override fun toString(): String = "Logger2($name)"

    /** The compiled default-argument form: bit 4 of the mask drops the throwable. */
    class DefaultImpls private constructor() {
        companion object {
            @JvmStatic
            fun log(level: Any?, tag: Any?, message: Any?, throwable: Throwable?, mask: Int, marker: Any?) =
                emit(Log.INFO, level, tag, message, if (mask and 4 != 0) null else throwable)
        }
    }

    companion object {
        private const val TAG = "Logger2"

        @Volatile
        private var debugEnabled = false

        /** The logger of a class (its lines read as the static calls'). */
        internal fun forClass(type: Class<*>?): Logger2 = Logger2(type?.simpleName ?: TAG)

        /** Turns on the verbose trace lines. */
        @JvmStatic
        fun enableDebug() {
            debugEnabled = true
        }

        @JvmStatic
        fun isTraceEnabled(): Boolean = debugEnabled

        @JvmStatic
        fun log(message: Any?) = emit(Log.INFO, message)

        @JvmStatic
        fun log(first: Any?, second: Any?) = emit(Log.INFO, first, second)

        @JvmStatic
        fun log(first: Any?, tag: Any?, message: Any?) = emit(Log.INFO, first, tag, message)

        @JvmStatic
        fun log(first: Any?, tag: Any?, message: Any?, throwable: Throwable?) =
            emit(Log.INFO, first, tag, message, throwable)

        @JvmStatic
        fun log(first: Any?, tag: Any?, message: Any?, throwable: Throwable?, mask: Int, marker: Any?) =
            emit(Log.INFO, first, tag, message, dropped(throwable, mask))

        @JvmStatic
        fun verbose(first: Any?, tag: Any?, message: Any?) = emit(Log.VERBOSE, first, tag, message)

        @JvmStatic
        fun trace() {
            if (debugEnabled) emit(Log.VERBOSE, "trace at " + callerName())
        }

        @JvmStatic
        fun d() = emit(Log.DEBUG, callerName())

        @JvmStatic
        fun d(tag: Any?, message: Any?) = emit(Log.DEBUG, tag, message)

        @JvmStatic
        fun d(first: Any?, tag: Any?, message: Any?) = emit(Log.DEBUG, first, tag, message)

        @JvmStatic
        fun logd(value: Any?) = emit(Log.DEBUG, value)

        @JvmStatic
        fun debug() = emit(Log.DEBUG, callerName())

        @JvmStatic
        fun debug(message: Any?) = emit(Log.DEBUG, message)

        @JvmStatic
        fun debug(first: Any?, tag: Any?, message: Any?) = emit(Log.DEBUG, first, tag, message)

        @JvmStatic
        fun debug(first: Any?, tag: Any?, message: Any?, throwable: Throwable?, mask: Int, marker: Any?) =
            emit(Log.DEBUG, first, tag, message, dropped(throwable, mask))

        @JvmStatic
        fun i(value: Any?) = emit(Log.INFO, value)

        @JvmStatic
        fun info(value: Any?) = emit(Log.INFO, value)

        @JvmStatic
        fun info(first: Any?, tag: Any?, message: Any?) = emit(Log.INFO, first, tag, message)

        @JvmStatic
        fun logInfo(first: Any?, tag: Any?, message: Any?) = emit(Log.INFO, first, tag, message)

        @JvmStatic
        fun logItem(item: Any?) = emit(Log.INFO, item)

        @JvmStatic
        fun record(value: Any?) = emit(Log.INFO, "record: " + value)

        @JvmStatic
        fun record() = emit(Log.INFO, "record at " + callerName())

        @JvmStatic
        fun w(tag: Any?, message: Any?) = emit(Log.WARN, tag, message)

        @JvmStatic
        fun warn(tag: Any?, message: Any?) = emit(Log.WARN, tag, message)

        @JvmStatic
        fun warn(first: Any?, tag: Any?, message: Any?) = emit(Log.WARN, first, tag, message)

        @JvmStatic
        fun logWarn(first: Any?, tag: Any?, message: Any?) = emit(Log.WARN, first, tag, message)

        @JvmStatic
        fun logWarning(message: Any?) = emit(Log.WARN, message)

        @JvmStatic
        fun e(message: Any?) = emit(Log.ERROR, message)

        @JvmStatic
        fun e(tag: Any?, message: Any?, throwable: Throwable?) = emit(Log.ERROR, tag, message, throwable)

        @JvmStatic
        fun error(message: Any?) = emit(Log.ERROR, message)

        @JvmStatic
        fun error(message: Any?, throwable: Throwable?) = emit(Log.ERROR, message, throwable)

        @JvmStatic
        fun error(first: Any?, tag: Any?, message: Any?) = emit(Log.ERROR, first, tag, message)

        @JvmStatic
        fun error(tag: Any?, message: Any?, throwable: Throwable?) = emit(Log.ERROR, tag, message, throwable)

        /** A failure (a fatal-level line) with its throwable. */
        @JvmStatic
        fun f(message: Any?, throwable: Throwable?) = emit(Log.ASSERT, message, throwable)

        @JvmStatic
        fun error(first: Any?, tag: Any?, message: Any?, throwable: Throwable?, mask: Int, marker: Any?) =
            emit(Log.ERROR, first, tag, message, dropped(throwable, mask))

        @JvmStatic
        fun logError(message: Any?) = emit(Log.ERROR, message)

        @JvmStatic
        fun logError(message: Any?, throwable: Throwable?) = emit(Log.ERROR, message, throwable)

        @JvmStatic
        fun logError(first: Any?, tag: Any?, message: Any?) = emit(Log.ERROR, first, tag, message)

        @JvmStatic
        fun logFailure(first: Any?, tag: Any?, message: Any?) = emit(Log.ERROR, first, tag, message)

        @JvmStatic
        fun logThrowable(message: Any?, throwable: Throwable?) = emit(Log.ERROR, message, throwable)

        @JvmStatic
        fun logException(message: Any?, throwable: Throwable?) = emit(Log.ERROR, message, throwable)

        @JvmStatic
        fun printStackTrace(message: Any?, throwable: Throwable?) = emit(Log.ERROR, message, throwable)

        @JvmStatic
        fun reportError(message: Any?, throwable: Throwable?) = emit(Log.ERROR, message, throwable)

        /** The no-argument forms log where they were called from, with the stack. */
        @JvmStatic
        fun reportError() = stack(Log.ERROR, "error reported")

        @JvmStatic
        fun recordError() = stack(Log.ERROR, "error recorded")

        @JvmStatic
        fun logException() = stack(Log.ERROR, "exception")

        @JvmStatic
        fun onException() = stack(Log.ERROR, "exception")

        @JvmStatic
        fun onCaughtException() = stack(Log.WARN, "caught exception")

        @JvmStatic
        fun logStack() = stack(Log.DEBUG, "stack")

        @JvmStatic
        fun assertFail() = stack(Log.ERROR, "assertion failed")

        @JvmStatic
        fun fail() = stack(Log.ERROR, "failed")

        @JvmStatic
        fun assertTrue(condition: Boolean) {
            if (!condition) stack(Log.ERROR, "assertion failed")
        }

        @JvmStatic
        fun check(condition: Boolean) = assertTrue(condition)

        /** Logs the message with the stack when the value is not the expected one. */
        @JvmStatic
        fun check(value: Boolean, expected: Boolean, message: Any?) {
            if (value != expected) stack(Log.ERROR, "check failed: $message")
        }

        @JvmStatic
        fun checkArgument(condition: Boolean) {
            if (!condition) stack(Log.ERROR, "invalid argument")
        }

        @JvmStatic
        fun assertNotNull(value: Any?) {
            if (value == null) stack(Log.ERROR, "unexpected null")
        }

        /** Logs where a value (a view, a page ...) is, for following it through the code. */
        @JvmStatic
        fun track(value: Any?) = emit(Log.DEBUG, "track: " + value + " at " + callerName())

        /** Logs an error with the stack when the value is null; returns it as it is. */
        @JvmStatic
        fun <T> checkNotNull(value: T?): T? {
            if (value == null) stack(Log.ERROR, "unexpected null")
            return value
        }

        /** Logs that a method of a class got an invalid (null or empty) argument. */
        @JvmStatic
        fun argumentError(className: Any?, method: Any?, argument: Any?) =
            emit(Log.ERROR, className, "$method: invalid argument '$argument'")

        @JvmStatic
        fun stackTrace(throwable: Throwable?): String = Log.getStackTraceString(throwable)

        @JvmStatic
        fun getStackTraceString(throwable: Throwable?): String = Log.getStackTraceString(throwable)

        /** Turns the verbose trace lines on for a debuggable build of the app. */
        @JvmStatic
        fun init(context: android.content.Context?) {
            val info = context?.applicationInfo ?: return
            if (info.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0) debugEnabled = true
        }

        /** The name of the thread the following lines of this thread are about. */
        private val threadName = ThreadLocal<String?>()

        @JvmStatic
        fun setThreadName(name: String?) {
            threadName.set(name)
            emit(Log.DEBUG, "thread", name)
        }

        @JvmStatic
        fun checkMainThread() {
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                stack(Log.ERROR, "not on the main thread (" + (threadName.get() ?: Thread.currentThread().name) + ")")
            }
        }

        @JvmStatic
        fun assertFalse(condition: Boolean) = assertTrue(!condition)

        @JvmStatic
        fun checkTrue(condition: Boolean) = assertTrue(condition)

        @JvmStatic
        fun checkState(condition: Boolean) {
            if (!condition) stack(Log.ERROR, "illegal state")
        }

        @JvmStatic
        fun assertNotEmpty(value: CharSequence?) {
            if (value.isNullOrEmpty()) stack(Log.ERROR, "unexpected empty value")
        }

        /** Logs the stack when the reported condition is false. */
        @JvmStatic
        fun report(condition: Boolean) {
            if (!condition) stack(Log.ERROR, "report: condition failed")
        }

        /** Logs a caught exception under the tag. */
        @JvmStatic
        fun report(tag: Any?, throwable: Throwable?) = emit(Log.ERROR, tag, "reported", throwable)

        @JvmStatic
        fun logEvent(tag: Any?, message: Any?) = emit(Log.INFO, tag, message)

        @JvmStatic
        fun logObject(value: Any?) = emit(Log.DEBUG, value)

        @JvmStatic
        fun logText(value: Any?) = emit(Log.DEBUG, value)

        @JvmStatic
        fun logItems(items: Any?) = emit(Log.DEBUG, "items: " + items)

        @JvmStatic
        fun logWithTrace(message: Any?, throwable: Throwable?) = emit(Log.DEBUG, message, throwable)

        @JvmStatic
        fun trace(message: Any?, throwable: Throwable?) {
            if (debugEnabled) emit(Log.VERBOSE, message, throwable)
        }

        @JvmStatic
        fun logStackTrace() = stack(Log.DEBUG, "stack")

        @JvmStatic
        fun logNullState() = stack(Log.WARN, "unexpected null state")

        @JvmStatic
        fun logEmptyKey() = stack(Log.WARN, "empty key")

        @JvmStatic
        fun logUnknownPageType() = stack(Log.WARN, "unknown page type")

        @JvmStatic
        fun logError() = stack(Log.ERROR, "error")

        @JvmStatic
        fun warn(message: Any?) = emit(Log.WARN, message)

        @JvmStatic
        fun e(tag: Any?, message: Any?) = emit(Log.ERROR, tag, message)

        @JvmStatic
        fun i(tag: Any?, message: Any?) = emit(Log.INFO, tag, message)

        @JvmStatic
        fun info(tag: Any?, message: Any?) = emit(Log.INFO, tag, message)

        @JvmStatic
        fun debug(tag: Any?, message: Any?) = emit(Log.DEBUG, tag, message)

        @JvmStatic
        fun verbose(tag: Any?, message: Any?) = emit(Log.VERBOSE, tag, message)

        @JvmStatic
        fun error(tag: Any?, message: Any?) = emit(Log.ERROR, tag, message)

        @JvmStatic
        fun fail(message: Any?) = stack(Log.ERROR, "failed: $message")

        @JvmStatic
        fun fail(message: Any?, throwable: Throwable?) = emit(Log.ERROR, "failed: $message", throwable)

        @JvmStatic
        fun assertNotNull(value: Any?, message: Any?) {
            if (value == null) stack(Log.ERROR, "unexpected null: $message")
        }

        /** Logs the message with the stack when the value is not the expected one. */
        @JvmStatic
        fun checkCondition(value: Boolean, expected: Boolean, message: Any?) = check(value, expected, message)

        @JvmStatic
        fun ensure(condition: Boolean) = assertTrue(condition)

        /** Logs the stack when a call that must run on the main thread runs elsewhere. */
        @JvmStatic
        fun setMainThreadOnly(onMainThread: Boolean) {
            if (!onMainThread) stack(Log.ERROR, "must run on the main thread")
        }

        @JvmStatic
        fun logValue(value: Any?) = emit(Log.DEBUG, "value: " + value + " at " + callerName())

        @JvmStatic
        fun recordError(message: Any?) = stack(Log.ERROR, "error: $message")

        @JvmStatic
        fun logFailure() = stack(Log.ERROR, "failure")

        @JvmStatic
        fun logMissingModel() = stack(Log.WARN, "missing model")

        /** Notes that a service ticket arrived; the ticket itself is a credential and is not written. */
        @JvmStatic
        fun recordServiceTicket(ticket: Any?) =
            emit(Log.INFO, "service ticket " + if (ticket == null || ticket.toString().isEmpty()) "empty" else "received")

        /** The static calls as one object, for callers that hold a logger. */
        @JvmField
        val logger: Companion = this

        private fun dropped(throwable: Throwable?, mask: Int): Throwable? =
            if (mask and 4 != 0) null else throwable

        private fun stack(priority: Int, what: String) =
            Log.println(priority, TAG, what + " at " + callerName() + "\n" + Log.getStackTraceString(Throwable()))

        private fun callerName(): String {
            for (element in Throwable().stackTrace) {
                if (!element.className.startsWith("logging.Logger")) {
                    return element.className + "." + element.methodName + ":" + element.lineNumber
                }
            }
            return "?"
        }

        /** Writes one line; see the class comment for how the parts are read. */
        internal fun emit(defaultPriority: Int, vararg parts: Any?) {
            var priority = defaultPriority
            var throwable: Throwable? = null
            var module: String? = null
            val words = ArrayList<String>()
            for ((index, part) in parts.withIndex()) {
                when {
                    index == 0 && part is LogLevel2 -> if (part != LogLevel2.DEFAULT) priority = part.priority
                    index == 0 && part is LogLevel -> if (part != LogLevel.DEFAULT) priority = part.priority
                    index == 0 && part === DebugLevel -> priority = DebugLevel.priority
                    index == 0 && part === InfoLevel -> priority = InfoLevel.priority
                    index == 0 && part === ErrorLevel -> priority = ErrorLevel.priority
                    index == 0 && (part === LogLevel.Companion || part === LogLevel2.Companion) -> Unit
                    index == 0 && part is Enum<*> -> module = part.toString()
                    index == 0 && (part === LogCategory || part === ProfileLogSink) -> module = part.toString()
                    part is Throwable -> throwable = part
                    else -> words.add(part.toString())
                }
            }
            var tag = if (words.size >= 2) words.removeAt(0) else TAG
            if (module != null) tag = "$module/$tag"
            var message = words.joinToString(" ")
            if (throwable != null) message = message + "\n" + Log.getStackTraceString(throwable)
            if (priority >= LogConfigs.Factory.getDefault().minPriority) Log.println(priority, tag, message)
        }
    }
}
