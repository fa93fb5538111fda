package com.alrivik.chat_native.contentview.chatlist

import app.chat.model.RequestError

/**
 * disableToolbar is the only field that can change after construction.
 */
data class MessageDataTag @JvmOverloads constructor(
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

    /** The answer's extra data, handed on to the message as its messageExtra. */
    val extra: String? = null,

    /** The answer text as shown: think markers stripped, LaTeX delimiters in markdown form. */
    val displayContent: String? = null,
)
