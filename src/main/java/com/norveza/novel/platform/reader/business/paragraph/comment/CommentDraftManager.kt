/*
 * Keeps comment-input drafts by key in a map that holds at most 100 of them, discarding the least
 * recently used draft once a save goes past that limit. Each method is synchronized on the object.
 */
package com.norveza.novel.platform.reader.business.paragraph.comment

/**
 * 段评输入框草稿的内存级 LRU 缓存。
 *
 * 仅在当前进程生命周期内生效。
 */
object CommentDraftManager {
    /** LRU 容量上限（条草稿）。 */
    private const val DRAFT_LRU_CAPACITY = 100

    /**
     * With accessOrder true, both reads and writes move an entry to the end. The 101st distinct
     * key therefore evicts whichever draft was touched longest ago.
     */
    private val draftCache = object : LinkedHashMap<String, String>(
        DRAFT_LRU_CAPACITY, 0.75f, /* accessOrder = */ true
    ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?): Boolean {
            return size > DRAFT_LRU_CAPACITY
        }
    }

    /**
     * 移除当前缓存中指定草稿
     */
    @Synchronized
    fun removeDraft(key: String): Boolean {
        // Blank keys are never stored, since saveDraft rejects them, so they can only miss.
        if (key.isBlank()) {
            return false
        }
        return draftCache.remove(key) != null
    }

    /**
     * 获取当前草稿，不存在草稿则返回null
     */
    @Synchronized
    fun getDraft(key: String): String? {
        if (key.isBlank()) {
            return null
        }
        return draftCache[key]
    }


    /**
     * 保存草稿
     */
    @Synchronized
    fun saveDraft(key: String, value: String): Boolean {
        // A blank key throws and is caught, returning false. A blank value deletes any existing
        // draft and still returns true.
        try {
            if (key.isBlank()) {
                throw IllegalArgumentException("草稿 key 不能为空")
            }
            if (value.isBlank()) {
                draftCache.remove(key)
            } else {
                draftCache[key] = value
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
