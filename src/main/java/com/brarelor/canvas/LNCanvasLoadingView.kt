package com.brarelor.canvas

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talvovex.bundle.loader.CompletionCallback

/**
 * Gets the canvas ready before the editor builds it: [show] loads the canvas library and its model
 * resources ([LNCanvasViewLibLoader.loadLibWithPriority]) and then tells the callback, on the main
 * thread, whether it can be used. [forceClose] drops a result that has not arrived yet.
 */
class LNCanvasLoadingView(private val context: Context) {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var callback: ((Boolean) -> Unit)? = null

    fun show(callback: (Boolean) -> Unit) {
        this.callback = callback
        LNCanvasViewLibLoader.loadLibWithPriority(object : CompletionCallback {
            override fun onSuccess() {
                deliver(true)
            }

            override fun onFail(errorCode: Int, msg: String?) {
                deliver(false)
            }
        }, false)
    }

    fun forceClose() {
        callback = null
    }

    private fun deliver(ready: Boolean) {
        mainHandler.post {
            val target = callback ?: return@post
            callback = null
            target(ready)
        }
    }
}
