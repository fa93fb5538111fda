/*
 * Holds the translate document data for a card, parsed from the JSON content of a message load by
 * parseLoad.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.TranslateDocData

class TranslateDocCardModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    var translateData: TranslateDocData? = null
        private set

    override fun parseLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        // Any parse failure leaves translateData null instead of throwing, and parseLoad still
        // returns true, so readers must handle null.
        translateData = try {
            JSON.parseObject(messageMultiLoad.content, TranslateDocData::class.java)
        } catch (throwable: Throwable) {
            null
        }
        return true
    }
}
