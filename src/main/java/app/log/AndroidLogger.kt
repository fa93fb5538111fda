/*
 * Sends only error messages to Android's Log, including the throwable when one is given. Debug,
 * info and warning calls are dropped.
 */
package app.log

import android.util.Log

// 只输出 error 级别日志
class AndroidLogger : Logger2 {
    override fun stackTraceToString(error: Throwable): String {
        return Log.getStackTraceString(error)
    }

    override fun d(tag: String, msg: String, throwable: Throwable?) {
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        // Log.e without a throwable is called when none is passed.
        throwable?.let {
            Log.e(tag, msg, it)
        } ?: Log.e(tag, msg)
    }

    override fun i(tag: String, msg: String, throwable: Throwable?) {

    }
    override fun w(tag: String, msg: String, throwable: Throwable?) {

    }
}
