package com.alrivik.chat_native.loading

/**
 * Hears how a loading wait ends without a result: the user cancelled it, or it ran out of time.
 */
interface LoadingListener {

    fun onCancel()

    fun onTimeout()
}
