/*
 * Passes each error reported through ThrowableCallback to the background thread as an
 * ErrorLogTask, so crash logging never runs on the reporting thread.
 */
package com.alrivik.base.kmp

import com.ucweb.common.util.thread.ThreadManager
import app.errors.ThrowableCallback

class KmpErrorHandler : ThrowableCallback {
    override fun onError(t: Throwable) {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, ErrorLogTask(t))
    }
}
