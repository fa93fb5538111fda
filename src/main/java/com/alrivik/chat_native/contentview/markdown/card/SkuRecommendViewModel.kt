/*
 * Holds a SKU recommendation list parsed with fastjson from the content of a load.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.ShoppingSkuRecommendList

class SkuRecommendViewModel(
    sourceSeq: String
) : CardViewModel2(sourceSeq) {

    override fun parseLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        // Replaces skuList on every call, and reports success whenever parsing does not throw.
        skuList = JSON.parseObject(messageMultiLoad.content, ShoppingSkuRecommendList::class.java)
        return true
    }

    var skuList: ShoppingSkuRecommendList? = null
        private set
}
