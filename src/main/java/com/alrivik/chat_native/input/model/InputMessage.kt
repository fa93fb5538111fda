package com.alrivik.chat_native.input.model

import com.alibaba.fastjson.JSONObject

/**
 * A message the chat sends on the user's behalf (a command or a card's answer): its type, its
 * text, what sent it, and the message metadata the server reads.
 */
data class InputMessage(
    val type: String,
    val text: String,
    val sourceType: String? = null,
    val msgMeta: JSONObject? = null,
)
