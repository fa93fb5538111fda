/*
 * Shortens chat text to a length limit and adds a trailing ellipsis when it cuts. Null text gives
 * an empty string, and a negative limit makes substring throw, which is logged and the text is
 * returned whole.
 */
package com.alrivik.chat_native.contentview.utils

import logging.LogService

object StringUtils2 {
    fun truncate(chatContent: String?, maxLength: Int): String {
        var result = chatContent
        try {
            if (chatContent.isNullOrEmpty()) {
                return chatContent ?: ""
            }
            if (chatContent!!.length <= maxLength) {
                return chatContent
            }
            // For example, "abcdef" with maxLength 3 gives "abc...", which is three characters
            // past the limit.
            result = chatContent.substring(0, maxLength) + "..."
        } catch (e: Exception) {
            LogService.w("StringUtils", "Failed to substring chat content", e)
        }
        return result ?: ""
    }
}
