package com.bririlin.qc.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One answer frame of a chat request: its communication block and its data (the messages).
 * [localExtInfo] is never sent by the server: the wrapping requesters fill it on the client.
 */
@Serializable
data class ChatResponse(
    val communication: ChatCommunication? = null,
    val data: ChatData? = null,
    @Transient
    val localExtInfo: LocalExtInfo = LocalExtInfo(),
)
