/*
 * Sends each log level to the matching ULog call and passes the throwable through, even when it is
 * null.
 */
package app.log

import com.uc.sdk.ulog.ULog

class ULogLogger : Logger2 {
    /**
     * Returns only the throwable's message, not its stack trace, or an empty string when the
     * message is null.
     */
    override fun stackTraceToString(error: Throwable): String {
        return error.message ?: ""
    }

    override fun d(tag: String, msg: String, throwable: Throwable?) {
        ULog.d(
            tag, msg, throwable
        )
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        ULog.e(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String, throwable: Throwable?) {
        ULog.i(tag, msg, throwable)
    }
    override fun w(tag: String, msg: String, throwable: Throwable?) {
        ULog.w(tag, msg, throwable)
    }
}
