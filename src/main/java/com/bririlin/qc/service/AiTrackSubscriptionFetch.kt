/*
 * Sends a subscription operation request with a five-second timeout, passes the returned chat
 * messages to the UI state as a completed answer, then re-decodes the same messages as
 * AiTrackItem2 items for the optional callback. requestSubscription runs inside withTrace and
 * suspends until SubscriptionCallback resumes it with the task's response. A timeout or an empty
 * message list reports failure with an empty list before the UI is touched.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.ChatMessage
import com.bririlin.qc.service.aitrack.AiTrackItem2
import com.bririlin.qc.service.aitrack.AiTrackSubscriptionResponse
import com.bririlin.qc.service.aitrack.AiTrackSubscriptionTask
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import mi.JsonCodec
import app.bridge4.RequestIdGenerator
import app.chat.model.QaAnswer
import app.chat.model.QaRequestResult

internal suspend fun QcAiTrackServiceImpl.sendAiTrackRequest(
    param: Map<String, String>,
    callback: ((Boolean, List<AiTrackItem2>?) -> Unit)?
) {
    val requestId = RequestIdGenerator.generate()
    val resp = withTimeoutOrNull(5000L) {
        requestSubscription(requestId, param)
    }
    if (resp == null) {
        callback?.invoke(false, emptyList())
        return
    }

    val chatDataMessage = resp.chatData?.messages
    if (chatDataMessage == null || chatDataMessage.isEmpty()) {
        callback?.invoke(false, emptyList())
        return
    }
    val community = resp.communication
    // Each chat message is copied field by field into a QaAnswer, keeping its metadata and debug
    // chain of thought.
    val messages = chatDataMessage.map {
        QaAnswer(
            it.id,
            it.content,
            it.contentType,
            it.sequence,
            metaInfo = it.metaInfo,
            debugChainOfThoughtList = it.debugChainOfThoughtList
        )
    }
    val data = QaRequestResult(
        communication = community,
        answers = messages
    )
    // If getUiState returns null, the UI update is skipped, and the callback still runs.
    getUiState()?.onResponseComplete(data, getUiState()?.data?.bizData)

    // The message list is already known to be non-empty, so only status 0 decides success. A
    // nonzero status still updates the UI and passes the decoded list with false.
    val success = resp.status == 0 && chatDataMessage.isNotEmpty()
    val result: Result<List<AiTrackItem2>> = runCatching {
        // Encoding uses the default Json instance and decoding uses JsonCodec's instance, so this
        // works only while AiTrackItem2 accepts ChatMessage's JSON layout.
        JsonCodec.json().decodeFromString(
            ListSerializer(AiTrackItem2.serializer()),
            Json.encodeToString(ListSerializer(ChatMessage.serializer()), chatDataMessage)
        )
    }

    // A parse failure is reported as failure with an empty list.
    result.onFailure { t ->
        t.message
        callback?.invoke(false, emptyList())
        return
    }

    val jsonList = result.getOrNull()
    // getOrNull cannot be null here, because the failure branch has already returned.
    callback?.invoke(success, jsonList)
}

private suspend fun QcAiTrackServiceImpl.requestSubscription(
    requestId: String,
    params: Map<String, String>
): AiTrackSubscriptionResponse = withTrace {
    // Stays suspended until the registered task calls its onResult callback.
    suspendCancellableCoroutine { cont ->
        scheduler.register(
            AiTrackSubscriptionTask(
                baseUrl = config.baseUrl(),
                path = "/api/v1/aitrack/subscription/operate",
                token = config.environment().account().token(),
                requestId = requestId,
                params = params,
                onResult = SubscriptionCallback(cont)
            )
        )
    }
}
