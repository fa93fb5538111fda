package com.alrivik.chat_native.contentview.markdown.span

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

/**
 * Base data of an inline card span (a span drawn inside the markdown text), filled from the
 * message's multi-load entry for the span's card id. A subclass parses the load's content.
 */
abstract class CardData {

    private var lastContent: String? = null
    private var updated = false

    /**
     * Parses the load when its content differs from the last one parsed. Returns true when the
     * data changed; [isUpdated] then reports true until [clearUpdated] is called.
     */
    fun updateContent(load: MessageMultiLoad): Boolean {
        val content = load.content
        if (lastContent != null && content == lastContent) {
            return false
        }
        lastContent = content
        val changed = parseContent(load)
        if (changed) {
            updated = true
        }
        return changed
    }

    /** Whether the content changed since it was last drawn. */
    fun isUpdated(): Boolean = updated

    protected fun clearUpdated() {
        updated = false
    }

    /** Reads the load's content into this data; returns whether anything changed. */
    protected abstract fun parseContent(load: MessageMultiLoad): Boolean
}
