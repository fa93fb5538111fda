/*
 * Turns a message load's content into an AMapPoiCard with fastjson; malformed content leaves
 * amapPoiCard null, yet parseLoad still returns true.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

class AMapPoiCardModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    var amapPoiCard: AMapPoiCard? = null
        private set

    override fun parseLoad(load: MessageMultiLoad): Boolean {
        amapPoiCard = runCatching {
            JSON.parseObject(load.content, AMapPoiCard::class.java)
        }.getOrNull()
        return true
    }

}
