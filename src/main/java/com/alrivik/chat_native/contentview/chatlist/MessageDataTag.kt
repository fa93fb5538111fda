package com.alrivik.chat_native.contentview.chatlist

import app.chat.model.RequestError

/**
 * disableToolbar is the only field that can change after construction.
 */
data class MessageDataTag(
    val isMountedCardOnly: Boolean? = null,

    /**
     * 是否从数据库中获取
     */
    val isFromDB: Boolean? = null,

    val error: RequestError? = null,

    var disableToolbar: Boolean? = false,

    /**
     * 是否从会话中恢复
     */
    val isFromSession: Boolean? = false,
)
