package com.alrivik.feature.deeplink.handler

import android.webkit.ValueCallback
import com.ucweb.common.util.thread.ThreadManager

/**
 * Converts the string result of the account check ("1" = same account,
 * "0" = mismatch, other = failed) into the int result code consumed by
 * handleResultCode and posts it to the wrapped callback.
 */
class AccountCheckCallback(
    val callback: ValueCallback<Any?>,
) : ValueCallback<Any?> {
    override fun onReceiveValue(value: Any?) {
        val resultCode = when (value as String) {
            "1" -> 0
            "0" -> 1
            else -> 2
        }
        // The result is always delivered by posting to the wrapped callback, never inline.
        ThreadManager.post(ThreadManager.THREAD_UI, IntCallbackRunnable(callback, resultCode))
    }
}
