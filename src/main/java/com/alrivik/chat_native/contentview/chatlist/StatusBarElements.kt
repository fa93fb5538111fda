/*
 * Holds a nullable type and content pair; @Keep preserves it through code shrinking.
 */
package com.alrivik.chat_native.contentview.chatlist

import androidx.annotation.Keep

@Keep
class StatusBarElements(val type: String?, val content: String?) {
    override fun toString(): String {
        return "type: $type, content: $content"
    }
}
