/*
 * Checks whether content consists only of [(word)] tags with optional whitespace between them.
 */
package com.alrivik.chat_native.contentview.chatlist

/**
 * 判断 content 是否仅由 [(xxx)] 形式的标签组成。
 */
object PlaceholderTagChecker {

    private val placeholderRegex = Regex("\\[\\(\\w+\\)]")

    fun isPlaceholderTag(content: String): Boolean {
        val stripped = content.trim()
        // For example, "[(a)] [(b)]" passes this quick check, and the regex then removes both
        // tags, leaving an empty string, so it returns true.
        if (stripped.length <= 4 || !stripped.startsWith("[(") || !stripped.endsWith(")]"))
            return false
        val remaining = placeholderRegex.replace(content, "").trim()
        return remaining.isEmpty()
    }
}
