package com.alrivik.chat_native.contentview.utils

import android.content.Context
import com.alrivik.ui.resource.ResourceUtil
import app.chat.config.AiChatConfig

// Holds one pre-created value tagged with the resource state it was made under; it is handed out once
// and only reused while that state is unchanged
abstract class CachedResource<T> {
    private var cachedValue: Pair<Int, T>? = null
    /**
     * The flag is read once at construction; later config changes do not affect this instance.
     */
    private var enabled: Boolean = AiChatConfig.isForceLoginAndBindPhone()

    abstract fun create(context: Context): T

    fun clear() {
        cachedValue = null
    }

    /**
     * The cached value is consumed on every get, even when the theme changed and it is discarded.
     * Call prepare again to refill the cache.
     */
    fun get(context: Context): T {
        return cachedValue?.let {
            cachedValue = null
            if (it.first == ResourceUtil.getThemeType()) {
                it.second
            } else {
                create(context)
            }
        }
            ?: create(context)
    }

    fun prepare(context: Context) {
        if (enabled && cachedValue == null) {
            val value = create(context)
            cachedValue = ResourceUtil.getThemeType() to value
        }
    }

    /**
     * Neither consumes the value nor checks the theme it was made under.
     */
    fun peek(): T? {
        return cachedValue?.second
    }
}
