package errors

import android.util.Log

/**
 * Reports errors the app handled: each goes to the system log and, when it carries an exception,
 * to the crash SDK through [CrashReporter]. A message alone (a failed sync's code ...) is logged
 * with the current stack, so its origin can be found.
 */
object ErrorReporter {

    private const val TAG = "ErrorReporter"

    /** The reporter itself, for callers that reach it through an instance. */
    @JvmStatic
    val instance: ErrorReporter
        get() = this

    @JvmStatic
    fun report(throwable: Throwable?) {
        report(null, throwable)
    }

    @JvmStatic
    fun report(message: String?) {
        Log.w(TAG, message ?: "", Throwable("reported here"))
    }

    @JvmStatic
    fun report(message: String?, throwable: Throwable?) {
        if (throwable == null) {
            report(message)
            return
        }
        Log.e(TAG, message ?: throwable.message ?: "", throwable)
        CrashReporter.report(throwable)
    }

    @JvmStatic
    fun reportError(message: String?, throwable: Throwable?) = report(message, throwable)

    @JvmStatic
    fun reportError(throwable: Throwable?) = report(null, throwable)
}
