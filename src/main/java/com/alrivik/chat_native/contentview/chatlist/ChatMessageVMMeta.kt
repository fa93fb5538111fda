/*
 * Holds a view type, message meta and config as one value, so two instances with equal fields
 * count as equal.
 */
package com.alrivik.chat_native.contentview.chatlist

class ChatMessageVMMeta(val viewType: Int, val messageMeta: MessageMetaInfo, val config: ChatMessageConfig) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatMessageVMMeta) return false

        if (viewType != other.viewType) return false
        if (messageMeta != other.messageMeta) return false
        if (config != other.config) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds in the three fields with multiplier 31 so that instances equal under equals share
        // a hash.
        var result = viewType
        result = 31 * result + messageMeta.hashCode()
        result = 31 * result + config.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatMessageVMMeta(viewType=$viewType, messageMeta=$messageMeta, config=$config)"
    }
}
