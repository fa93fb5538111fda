package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The answer to recording the user's behaviour on a message (e.g. a card opened): the server's
 * code (0 is success) and message, and the extra data it keeps for the message, as raw JSON.
 */
@Serializable
data class MessageUserExtraResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: JsonElement? = null,
)
