package app.operation

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The log of the operation (server config) requests. Lines without a tag go under [DEFAULT_TAG].
 * The background variants write the line on a logging thread of their own, so that a long line
 * (a whole response) does not hold up the caller.
 */
class Logger2 {

    private val background: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "operation-log").apply { isDaemon = true }
        }
    }

    fun d(message: String) {
        Log.d(DEFAULT_TAG, message)
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    /** Debug line built only when it is written. */
    fun d(message: () -> String) {
        Log.d(DEFAULT_TAG, message())
    }

    /** Warning line built only when it is written. */
    fun w(message: () -> String) {
        Log.w(DEFAULT_TAG, message())
    }

    fun warn(message: String) {
        Log.w(DEFAULT_TAG, message)
    }

    fun i(message: String) {
        Log.i(DEFAULT_TAG, message)
    }

    fun info(message: String) {
        i(message)
    }

    fun e(message: String) {
        Log.e(DEFAULT_TAG, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    /** Logs the stack trace text of a caught exception. */
    fun printStackTrace(message: String) {
        Log.e(DEFAULT_TAG, message)
    }

    fun backgroundD(tag: String, message: String) {
        background.execute { Log.d(tag, message) }
    }

    fun backgroundE(tag: String, message: String) {
        background.execute { Log.e(tag, message) }
    }

    companion object {
        const val DEFAULT_TAG = "Operation"
    }
}
