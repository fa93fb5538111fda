/*
 * Holds message metadata that fastjson maps from the "multi_load" key, with @Keep keeping the
 * class through shrinking.
 */
package com.alrivik.chat_native.contentview.chatlist

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class MessageMetaData(
    @JSONField(name = "multi_load")
    var multiLoad: List<MessageMultiLoad>? = emptyList()
) {

    override fun toString(): String {
        val multiLoadStr = multiLoad?.joinToString(
            separator = ",\n",
            transform = { it.toString() }
        )
        // Shows the list size and each entry, one per line; both read null when the list is null.
        return "MessageMetaData(multiLoad=${multiLoad?.size}, multiLoadStr=$multiLoadStr)"
    }


}
