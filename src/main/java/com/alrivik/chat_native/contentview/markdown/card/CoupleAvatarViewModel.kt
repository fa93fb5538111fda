/*
 * Parses a message's JSON content into an MDCoupleAvatarResult with fastjson and exposes it
 * through avatarResult, which only this class can write. parseMessage fills the field and the
 * getter returns it, so the value stays null until a parse has run. Both the getter and
 * parseMessage can be routed through the companion's surgeon dispatch.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.model.MDCoupleAvatarResult

class CoupleAvatarViewModel(sessionId: String) : CardViewModel2(sessionId) {
    var avatarResult: MDCoupleAvatarResult? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as MDCoupleAvatarResult?
            }
            return field
        }
        private set

    companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun parseMessage(load: MessageMultiLoad): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, load)) as Boolean
        }
        // Whatever parseObject returns for load.content is stored, and the method then reports
        // true.
        avatarResult = JSON.parseObject(
            load.content,
            MDCoupleAvatarResult::class.java
        )
        return true
    }
}
