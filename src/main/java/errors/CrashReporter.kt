package errors

import com.uc.crashsdk.export.CrashApi
import com.uc.crashsdk.export.CustomLogInfo

/**
 * Sends exceptions that were caught (so did not crash the app) to the crash SDK as custom logs of
 * type "caught_exception", with the exception's class and message; the SDK uploads them with its
 * next report.
 */
object CrashReporter {

    private const val LOG_TYPE = "caught_exception"

    @JvmStatic
    fun report(throwable: Throwable?) {
        if (throwable == null) return
        val fields = hashMapOf(
            "exception" to throwable.javaClass.name,
            "message" to (throwable.message ?: ""),
            "thread" to Thread.currentThread().name,
        )
        CrashApi.getInstance().generateCustomLog(CustomLogInfo(LOG_TYPE, fields, throwable, false))
    }
}
