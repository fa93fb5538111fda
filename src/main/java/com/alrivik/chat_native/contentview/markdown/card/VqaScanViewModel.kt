/*
 * Model for the scan result card. parseMessage decodes the content into MDVqaScanFuncResult, makes
 * the card full width and ready, hides feedback and always returns true.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.MDVqaScanFuncResult

class VqaScanViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    /**
     * Code in the same module can also set this field; getScanResult reads it.
     */
    internal var scanResult: MDVqaScanFuncResult? = null
    fun getScanResult(): MDVqaScanFuncResult? {
        return scanResult
    }

    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        scanResult=JSON.parseObject(messageMultiLoad.content, MDVqaScanFuncResult::class.java)
        setFullWidth(true)
        setReady(true)
        actionConfig().setFeedbackVisible(false)
        return true
    }
}
