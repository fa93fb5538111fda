/*
 * Holds a card's key and its x/y offset. It decides whether a newer layout state differs enough
 * from this one to count as a change.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.abs

/**
 * 卡片布局状态
 */
class CardLayoutState(
    private val key: String?,
    private val offsetX: Int,
    private val offsetY: Int
) {

    /**
     * Checks run in order: the same instance gives false, null gives true, and a different key
     * gives true. Otherwise the result is true only when either offset moved by more than
     * convertDipToPixels(50f). For example, if that threshold is 150, offsets 100 and 240 differ
     * by 140, which is not a change.
     */
    fun isDifferentFrom(newState: CardLayoutState?): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, newState)) as Boolean
        }
        if (this == newState) {
            return false
        }
        if (newState == null) {
            return true
        }
        if (key != newState.key) {
            return true
        }
        return abs(offsetX - newState.offsetX) > ResourceUtil.convertDipToPixels(50f)
                || abs(offsetY - newState.offsetY) > ResourceUtil.convertDipToPixels(50f)
    }

    companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }
}
