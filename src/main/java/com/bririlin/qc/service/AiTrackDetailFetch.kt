/*
 * Fetches AI track detail through a scheduled task with a five-second timeout, caches the returned
 * data under each session and fingerprint pair, and reports success or a failure message to an
 * optional callback. requestAiTrackDetail runs inside withTrace and suspends until
 * AiTrackDetailCallback resumes it with the task's result.
 */
package com.bririlin.qc.service

import com.bririlin.qc.service.aitrack.AiTrackDetailResponse
import com.bririlin.qc.service.aitrack.AiTrackResult
import com.bririlin.qc.service.aitrack.GetAiTrackDetailTask
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import app.bridge4.RequestIdGenerator

/**
 * Requests the AI track detail, caches it under every (session, fingerprint) pair
 * it contains and reports the outcome to [callback].
 */
internal suspend fun QcAiTrackServiceImpl.fetchAiTrackDetail(
    callback: ((Boolean, AiTrackResult?) -> Unit)?,
    params: Map<String, String>
) {
    val requestId = RequestIdGenerator.generate()
    // If the task delivers nothing within 5000 ms, withTimeoutOrNull cancels the suspended request
    // and yields null, which is reported below as a failure.
    val response = withTimeoutOrNull(5000L) {
        requestAiTrackDetail(requestId, params)
    }
    if (response == null) {
        callback?.invoke(false, AiTrackResult(msg = "response is null"))
        return
    }
    val data = response.data
    if (data == null) {
        // A null or blank server message falls back to a fixed text, so the failure result always
        // carries a non-empty reason.
        callback?.invoke(
            false,
            AiTrackResult(msg = response.msg?.takeIf { it.isNotBlank() } ?: "response.data is null")
        )
        return
    }
    val eventDetails = data.eventDetail
    if (eventDetails == null || eventDetails.isEmpty()) {
        callback?.invoke(
            false,
            AiTrackResult(msg = response.msg?.takeIf { it.isNotBlank() } ?: "response eventDetail is empty")
        )
        return
    }

    for (eventDetail in eventDetails) {
        // An entry missing either its current fingerprint or its session id is skipped, along with
        // its history fingerprints.
        val currentFingerprint = eventDetail.currentAiTrackFingerprint?.aitrackFingerprint ?: continue
        val sessionId = eventDetail.context?.sessionId ?: continue
        val cacheKey = Pair(sessionId, currentFingerprint)
        // The whole response data is stored, not just this entry, so every key maps to the same
        // object.
        putCache(cacheKey, data)

        val historyFingerprints = eventDetail.historyAiTrackFingerprint
        if (historyFingerprints != null) {
            for (historyItem in historyFingerprints) {
                val historyFp = historyItem.aitrackFingerprint ?: continue
                // History fingerprints reuse this entry's session id, so a lookup by an older
                // fingerprint in the same session finds the same data.
                putCache(Pair(sessionId, historyFp), data)
            }
        }
    }

    // Success is reported even when every entry was skipped and nothing was cached.
    callback?.invoke(true, data)
}

private suspend fun QcAiTrackServiceImpl.requestAiTrackDetail(
    requestId: String,
    params: Map<String, String>
): AiTrackDetailResponse = withTrace {
    // Stays suspended until the registered task calls its onResult callback.
    suspendCancellableCoroutine { cont ->
        scheduler.register(
            GetAiTrackDetailTask(
                baseUrl = config.baseUrl(),
                path = "/api/v1/aitrack/event/detail",
                token = config.environment().account().token(),
                requestId = requestId,
                params = params,
                onResult = AiTrackDetailCallback(cont)
            )
        )
    }
}
