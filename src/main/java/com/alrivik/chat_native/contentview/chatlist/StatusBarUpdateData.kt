/*
 * Status bar update holding a type and element list; toString prints the type, element count and
 * each element.
 */
package com.alrivik.chat_native.contentview.chatlist

import androidx.annotation.Keep

@Keep
class StatusBarUpdateData(val type: String?, val elements: List<StatusBarElements>?) {

    override fun toString(): String {
        // When elements is null, both the count and the list print as null.
        return "type: $type, elements: ${elements?.size}, ${elements?.joinToString(
            transform = { it.toString() }
        )} "
    }
}
