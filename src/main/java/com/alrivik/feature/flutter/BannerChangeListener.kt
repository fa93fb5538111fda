package com.alrivik.feature.flutter

import android.webkit.ValueCallback
import com.ucweb.common.util.thread.ThreadManager

/**
 * Turns the string result of the same-account check ("1" = same account, "0" = another account,
 * "-1" = unknown) into the yes/no the share callbacks take, and hands it to [callback] on the main
 * thread, since those callbacks open pages and dialogs. Only "1" counts as yes.
 */
class BannerChangeListener(
    private val callback: ValueCallback<in Boolean>
) : ValueCallback<Any?> {
    override fun onReceiveValue(value: Any?) {
        val sameAccount = "1" == value
        ThreadManager.post(ThreadManager.THREAD_UI, Runnable { callback.onReceiveValue(sameAccount) })
    }
}
