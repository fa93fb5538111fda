package com.alrivik.base.kmp

import app.errors.ThrowableCallback

/** The shared code's error sink: errors are logged as [KmpErrorHandler] does. */
class KmpThrowableCallback : ThrowableCallback {

    private val handler = KmpErrorHandler()

    override fun onError(throwable: Throwable) {
        handler.onError(throwable)
    }
}
