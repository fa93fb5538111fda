package com.alrivik.chat.keepalive

import android.util.Log

/** Checks, when called periodically, which chat pages are still to be kept alive. */
object KeepAliveManager {

    @Volatile
    var lastCheckAlive: Boolean = false
        private set

    /** Updates the keep-alive state from the store and logs the pages kept alive. */
    @JvmStatic
    fun keepAlive() {
        lastCheckAlive = KeepAliveStore.hasAlive()
        if (lastCheckAlive) {
            Log.i("ChatKeepAlive", "keep alive: ${KeepAliveStore.aliveTitles()}")
        }
    }
}
