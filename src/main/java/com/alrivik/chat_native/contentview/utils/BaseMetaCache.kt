package com.alrivik.chat_native.contentview.utils

import android.util.LruCache
import app.chat.config.AiChatConfig

/**
 * A cache of objects made from the chat's messages (parsed metadata, built cards), keyed by a
 * digest of what they were made from, keeping the [MAX_ENTRIES] most recently used. Callers lock
 * [cache] itself around each access.
 */
abstract class BaseMetaCache<T : Any> {

    protected val cache: LruCache<String, T> = LruCache(MAX_ENTRIES)

    /** Caching follows the chat's cache switch; when it is off every call builds anew. */
    protected fun isCacheEnabled(): Boolean = AiChatConfig.isCacheViewEnabled()

    /** The object parsed from [jsonString], through the cache; caches that build no JSON don't offer it. */
    open fun parseCached(jsonString: String?): T? {
        throw UnsupportedOperationException("${javaClass.simpleName} does not parse JSON")
    }

    private companion object {
        const val MAX_ENTRIES = 100
    }
}
