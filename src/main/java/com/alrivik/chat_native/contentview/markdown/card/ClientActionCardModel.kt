/*
 * View model that parses a message's JSON content into MDClientActionCardData and keeps a mutable
 * expanded flag, false by default.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

class ClientActionCardModel(uuid: String): CardViewModel2(uuid) {

    var actionCardData: MDClientActionCardData? = null
        private set

    var expanded: Boolean = false

    override fun parseContent(messageMultiLoad: MessageMultiLoad): Boolean {
        // Any Throwable from parsing is caught and leaves actionCardData null; true is returned
        // either way.
        actionCardData = try {
            JSON.parseObject(messageMultiLoad.content, MDClientActionCardData::class.java)
        } catch (e: Throwable) {
            null
        }
        return true
    }

}
