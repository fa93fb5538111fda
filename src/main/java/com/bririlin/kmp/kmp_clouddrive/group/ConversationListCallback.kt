/*
 * Turns a TaskCallback into the result of a suspended coroutine: the caller passes in its
 * continuation, and either callback resumes it with a list of chat messages.
 */
package com.bririlin.kmp.kmp_clouddrive.group

import codec.JsonCodec
import app.drive.TaskCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.serialization.builtins.ListSerializer
import logging.LogLevel
import logging.Logger
import app.serialization.schema.ChatMessage
import kotlin.coroutines.resume

class ConversationListCallback(private val continuation: CancellableContinuation<List<ChatMessage>>) :
    TaskCallback {
    override fun onSuccess(data: String) {
        Logger.log(LogLevel.INFO, "GroupLog", "fetchConversationList success: $data")
        // The payload is decoded as a JSON array of ChatMessage; if decoding throws, the exception
        // leaves onSuccess and the continuation is not resumed.
        val result = JsonCodec.defaultJson().decodeFromString(ListSerializer(ChatMessage.serializer()), data)
        continuation.resume(result)
    }

    override fun onError(error: String) {
        Logger.log(LogLevel.INFO, "GroupMainViewModel", "fetchConversationList error: $error")
        // Errors are only logged, and the caller gets an empty list, the same as an empty success.
        continuation.resume(emptyList())
    }
}
