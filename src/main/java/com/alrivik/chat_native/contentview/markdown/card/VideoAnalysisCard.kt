/*
 * Parses a message's JSON content into VideoSimpleAnalysisData with fastjson and keeps it in
 * analysisData, which only this class can set.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.VideoSimpleAnalysisData

class VideoAnalysisCard(sourceSeq: String) : CardViewModel2(sourceSeq) {
    var analysisData: VideoSimpleAnalysisData? = null
        private set

    override fun loadMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        analysisData = JSON.parseObject(
            messageMultiLoad.content,
            VideoSimpleAnalysisData::class.java
        )
        // Loading is always reported as accepted, with no check of the parsed result.
        return true
    }
}
