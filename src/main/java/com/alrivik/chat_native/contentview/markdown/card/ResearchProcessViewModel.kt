package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.AiDRSResearchProcessData

/**
 * The deep research progress card: the research data parsed from the card's load, the progress
 * its steps have completed and the progress its bar shows (which the simulation may move ahead
 * of the completed steps, never back), both as fractions from 0 to 1, and when the card was first
 * shown (null until then).
 */
class ResearchProcessViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    private var researchData: AiDRSResearchProcessData? = null
    private var completedProgress = 0f
    private var currentProgress = 0f
    private var firstShownTime: Long? = null

    /** Content that does not parse leaves the data null; the load still counts as parsed. */
    override fun parseLoad(messageMultiLoad: MessageMultiLoad): Boolean {
        researchData = runCatching {
            JSON.parseObject(messageMultiLoad.content, AiDRSResearchProcessData::class.java)
        }.getOrNull()
        return true
    }

    fun getResearchData(): AiDRSResearchProcessData? = researchData

    /** The text shown while the research runs. */
    fun getTipsText(): String = researchData?.displayText ?: ""

    /** The card id, which the display report carries. */
    fun getReportSource(): String = getCardId()

    fun getCompletedProgress(): Float = completedProgress

    fun setCompletedProgress(progress: Float) {
        completedProgress = progress
    }

    fun getCurrentProgress(): Float = currentProgress

    fun setCurrentProgress(progress: Float) {
        currentProgress = progress
    }

    fun getFirstShownTime(): Long? = firstShownTime

    fun setFirstShownTime(time: Long) {
        firstShownTime = time
    }
}
