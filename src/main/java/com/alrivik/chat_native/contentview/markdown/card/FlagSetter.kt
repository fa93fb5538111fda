/*
 * Stores each login result delivered to this listener into the boolean reference passed in at
 * construction.
 */
package com.alrivik.chat_native.contentview.markdown.card

import chat.login.ChatLoginGate
import kotlin.jvm.internal.Ref

class FlagSetter(
    private val flagRef: Ref.BooleanRef
) : ChatLoginGate.LoginResultListener {

    override fun onResult(element: Boolean) {
        flagRef.element = element
    }
}
