package com.alrivik.base.kmp

import com.ucweb.common.util.thread.ThreadManager
import eg.ErrorCallback

class KmpErrorHandler : ErrorCallback {
    override fun onError(t: Throwable) {
        // Logging runs on ThreadManager thread 0, not on the thread that reported the error.
        ThreadManager.r(0, ErrorLogTask(t))
    }
}
