package com.brarelor.canvas

import result.CallbackResult

class ResultCallbackRunnable(
    private val resultCallback: ((CallbackResult) -> Unit)?,
) : Runnable {
    override fun run() {
        // Always reports an error with an empty message; a null callback does nothing.
        resultCallback?.invoke(CallbackResult.error(""))
    }
}
