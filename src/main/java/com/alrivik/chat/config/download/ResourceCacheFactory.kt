package com.alrivik.chat.config.download

/** Makes the resource cache of a chat window. */
object ResourceCacheFactory {
    @JvmStatic
    fun create(resLoader: ResLoader): ResourceCache = ResourceCache(resLoader)
}
