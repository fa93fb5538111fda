package com.bririlin.qc.net

import codec.JsonCodec

/**
 * The base requester the SSE task wraps: decodes one event's data into a [ChatResponse]. Blank data
 * or data that does not decode gives null.
 */
class DefaultChatRequester : ChatRequester {
    override fun sendChat(data: String?, finished: Boolean): ChatResponse? {
        if (data.isNullOrBlank()) return null
        return runCatching { JsonCodec.requestJson().decodeFromString(ChatResponse.serializer(), data) }.getOrNull()
    }
}
