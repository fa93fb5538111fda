/*
 * Model for web reference sources. parseMessage decodes the content JSON into
 * MDWebRefSourceInlineData and always returns true, and it is the only code that sets
 * webRefSource.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

class WebRefSourceViewModel(sourceSeq: String) : CardViewModel2(sourceSeq){
    var webRefSource : MDWebRefSourceInlineData? =null
    private set
    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        webRefSource= JSON.parseObject(messageMultiLoad.content, MDWebRefSourceInlineData::class.java)
        return true
    }

}
