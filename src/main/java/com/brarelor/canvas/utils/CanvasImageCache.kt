package com.brarelor.canvas.utils

import android.util.LruCache

/**
 * In-memory cache of local image files' bytes, keyed by path and bounded by the total byte count
 * (the least recently used files are dropped first).
 */
class CanvasImageCache(maxBytes: Int) : LruCache<String, ByteArray>(maxBytes) {

    override fun sizeOf(key: String, value: ByteArray): Int = value.size

    fun clear() {
        evictAll()
    }
}
