package com.alrivik.chat.config.download

/** Told how a resource download ended. */
interface DownloadCallback {
    fun onResult(result: ChatDownloadResult)
}
