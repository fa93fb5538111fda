/*
 * Writes info-level interceptor logs under one fixed tag, prefixing each message with the caller's
 * tag.
 */
package navi.interceptor

import com.uc.sdk.ulog.ULog

object NaviLogger {
    fun logInfo(tag: String, msg: String) {
        Thread.currentThread().name
        ULog.i("NaviInterceptorLog", "$tag:$msg")
    }
}
