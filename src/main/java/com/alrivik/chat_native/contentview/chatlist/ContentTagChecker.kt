/*
 * Detects text made only of [(word)] tags: "[(a)] [(b)]" gives true, and "[(a)] hi" gives false.
 */
package com.alrivik.chat_native.contentview.chatlist

object ContentTagChecker {

    private val tagRegex = Regex("\\[\\(\\w+\\)]")

    fun isTagOnly(content: String): Boolean {
        val trimmed = content.trim()
        if (trimmed.length <= 4) return false
        if (!trimmed.startsWith("[(") || !trimmed.endsWith(")]")) return false
        val stripped = tagRegex.replace(content, "")
        return stripped.trim().isEmpty()
    }
}
