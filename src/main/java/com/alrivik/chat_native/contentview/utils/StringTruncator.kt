/*
 * Shortens text to a maximum length and appends an ellipsis when it cuts.
 */
package com.alrivik.chat_native.contentview.utils

import logging.LogLevel2

object StringTruncator {

    fun truncate(text: String?, maxLength: Int): String {
        try {
            if (text.isNullOrEmpty()) return text ?: ""

            return if (text.length > maxLength) {
                // "abcdef" with maxLength 3 gives "abc...". A negative maxLength throws, so the
                // catch returns the text unchanged.
                text.substring(0, maxLength) + "..."
            } else {
                text
            }
        } catch (e: Exception) {
            LogLevel2.logger.w("StringUtils", "Failed to substring chat content", e)
            return text ?: ""
        }
    }
}
