package com.alrivik.chat_native.preload

/**
 * One piece of chat data made ready ahead of the chat page: [prefetch] gets it before the page is
 * wanted, [preload] when it is about to open.
 */
interface PreloadTask {

    suspend fun prefetch()

    suspend fun preload()
}
