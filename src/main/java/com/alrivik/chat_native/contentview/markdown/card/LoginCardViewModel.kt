/*
 * Parses a login card payload from the load's content with fastjson and copies its title; a parse
 * failure leaves both null.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

class LoginCardViewModel(sourceSeq: String) : CardViewModel2(
    sourceSeq
) {

    var loginCardData: MDLoginCardData? = null
        private set

    var title: String? = null
        private set

    /**
     * Becomes true after any parseLoad call, even a failed one, so callers can tell not-yet-parsed
     * from parsed-to-null.
     */
    var isParsed: Boolean = false
        private set

    override fun parseLoad(load: MessageMultiLoad): Boolean {
        loginCardData =
            runCatching { JSON.parseObject(load.content, MDLoginCardData::class.java) }.getOrNull()
        title = loginCardData?.title
        isParsed = true
        return true
    }
}
