package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Keeps a few MarkdownTextViews made ahead of time, so that the text items of a new markdown
 * holder do not each have to build one while the list lays out. ChatMarkdownFactory empties it on
 * a theme change.
 */
class MarkdownTextViewCacheManager private constructor() {

    private val cachedViews = ConcurrentLinkedQueue<MarkdownTextView>()

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var context: Context? = null

    /** Remembers the context and fills the cache with views made on the main thread. */
    fun attachContext(context: Context) {
        this.context = context
        mainHandler.post { fillCache() }
    }

    /** A cached view when one is left (the cache is then refilled), else a new one. */
    fun obtainCachedTextView(context: Context): MarkdownTextView {
        val view = cachedViews.poll()
        if (view != null) {
            mainHandler.post { fillCache() }
            return view
        }
        return MarkdownTextView(context)
    }

    fun clearCache() {
        cachedViews.clear()
    }

    private fun fillCache() {
        val ctx = context ?: return
        while (cachedViews.size < CACHE_SIZE) {
            cachedViews.offer(MarkdownTextView(ctx))
        }
    }

    companion object {
        /** How many views are kept ready. */
        private const val CACHE_SIZE = 4

        private val INSTANCE = MarkdownTextViewCacheManager()

        @JvmStatic
        fun getInstance(): MarkdownTextViewCacheManager = INSTANCE
    }
}
