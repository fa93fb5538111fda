/*
 * Parses a message load's JSON content into report data and, in the same call, marks the card
 * data-ready, render-ready, visible, collapsed and load-complete.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.AiDRSReportData

class AiDrsReportViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {
    var aiDrsReportData: AiDRSReportData? = null
        private set

    /**
     * False while nothing has been parsed, because a null status never equals "complete".
     */
    val isReportComplete: Boolean
        get() = aiDrsReportData?.status == "complete"

    override fun parseContent(load: MessageMultiLoad): Boolean {
        aiDrsReportData = JSON.parseObject(load.content, AiDRSReportData::class.java)
        setDataReady(true)
        setRenderReady(true)
        setCardVisible(true)
        // New reports start collapsed, and this is set before the load is flagged complete.
        cardState().isExpanded = false
        setLoadComplete(true)
        return true
    }
}
