/*
 * Caches one facade per user id, creating it on first request and passing each evicted facade to
 * onRemove.
 */
package com.uc.application.novel.bookshelf.data.core.internal

class FacadePool<F>(
    maxSize: Int,
    private val lock: Any,
    private val facadeCreator: (String) -> F,
    private val onRemove: (F) -> Unit,
) {
    // LRU缓存，最多维护4个书架门面（每个用户一个）
    private val cacheMap: LinkedHashMap<String, F> = object : LinkedHashMap<String, F>(maxSize, 0.75f, true) {
        override fun removeEldestEntry(eldest: Map.Entry<String, F>?): Boolean {
            // The cap is the constant 4, not maxSize, which only sets initial capacity; adding a
            // fifth user evicts the least recently accessed entry.
            return if (size > 4) {
                eldest?.value?.let {
                    onRemove.invoke(it)
                }
                true
            } else {
                false
            }
        }
    }


    /**
     * 根据用户ID获取书架门面，不存在时创建并缓存
     */
    fun getOrCreate(userId: String): F {
        // In access order even a cache hit reorders the map, so lookups and creation both run
        // under the lock.
        return synchronized(lock) {
            cacheMap[userId] ?: run {
                facadeCreator.invoke(userId).also {
                    cacheMap[userId] = it
                }
            }
        }
    }
}
