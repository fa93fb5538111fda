/*
 * A Runnable that hands its stored same-account flag to the wrapped callback when it runs.
 */
package com.alrivik.feature.deeplink.handler

import android.webkit.ValueCallback

class CallbackRunnable(private val callback: ValueCallback<Boolean?>, private val isSameAccount: Boolean) :
    Runnable
{
    override fun run() {
        callback.onReceiveValue(isSameAccount)
    }
}
