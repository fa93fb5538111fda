/*
 * Runnable that reports an error Result2 with empty text to an optional callback.
 */
package com.brarelor.canvas

import result.Result2

class ResultCallbackRunnable(
    private val resultCallback: ((Result2<String>) -> Unit)?,
) : Runnable {
    override fun run() {
        resultCallback?.invoke(Result2.error(""))
    }
}
