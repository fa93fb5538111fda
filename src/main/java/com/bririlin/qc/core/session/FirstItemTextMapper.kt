/*
 * Returns the first request message's content passed through truncate with maxLen 6, or an empty
 * string when anything along that chain is null.
 */
package com.bririlin.qc.core.session

import chat.ChatMessage
import com.bririlin.qc.utils.truncate
import functional.Callback2

internal class FirstItemTextMapper : Callback2<ChatMessage, String> {
    override fun invoke(els: ChatMessage): String {
        return els.requestMessages?.firstOrNull()?.content?.truncate(
            maxLen = 6
        ) ?: ""
    }
}
