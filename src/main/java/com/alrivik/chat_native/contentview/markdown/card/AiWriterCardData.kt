package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.AiWriterCommonData

/**
 * The view model of the long writing card: the document parsed from each load, the summary the
 * holder shows, and the state of the loading bar (whether it runs, when it started and how long
 * it is to take).
 */
class AiWriterCardData(sourceSeq: String) : CardViewModel2(sourceSeq) {

    var commonData: AiWriterCommonData? = null

    /** The card's text with markdown links turned into plain text, set on each bind. */
    var summary: String? = null

    /** Whether the loading bar is running; clearing it ends the loop at its next check. */
    @get:JvmName("isProgressRunning")
    @set:JvmName("setProgressRunning")
    var isFinished: Boolean = false

    /** The same flag as [isFinished]. */
    var finished: Boolean
        get() = isFinished
        set(value) {
            isFinished = value
        }

    /** When the loading bar started, 0 while it has not. */
    var startTime: Long = 0L

    /** How long the loading bar runs, in milliseconds. */
    var endTime: Long = 0L

    /** The card's key in the display report: its id. */
    val key: String
        get() = sourceSeq

    override fun parseLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        commonData = JSON.parseObject(messageMultiLoad.content, AiWriterCommonData::class.java)
        return true
    }
}
