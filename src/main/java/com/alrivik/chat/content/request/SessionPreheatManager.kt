package com.alrivik.chat.content.request

import com.alrivik.chat.config.ChatBizType
import java.util.UUID

/**
 * Gets a chat session ready before the user sends: the id of the next session of the business is
 * made ahead and handed out once.
 */
class SessionPreheatManager(private val bizType: ChatBizType) {

    @Volatile
    private var preparedSessionId: String? = null

    /** Makes the next session id if none is waiting. */
    fun preheat() {
        if (preparedSessionId == null) {
            preparedSessionId = "${bizType.biz.bizId}_${UUID.randomUUID().toString().replace("-", "")}"
        }
    }

    /** The prepared session id (made now when none was), which is then used up. */
    fun takeSessionId(): String {
        preheat()
        val id = preparedSessionId!!
        preparedSessionId = null
        return id
    }
}
