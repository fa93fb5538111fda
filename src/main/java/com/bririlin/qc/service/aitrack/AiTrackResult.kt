package com.bririlin.qc.service.aitrack

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The AI track detail the server answers with (the "data" of [AiTrackDetailResponse]): the tracked
 * events, each with its chat context and its current and earlier fingerprints. A failed request is
 * told with an empty result that carries the reason ([msg], also readable as [message]).
 */
@Serializable
data class AiTrackResult(
    @SerialName("event_detail")
    val eventDetail: List<AiTrackEventDetail>? = null,
    val msg: String? = null,
) {
    constructor(message: String?, eventDetail: List<AiTrackEventDetail>? = null) :
        this(eventDetail = eventDetail, msg = message)

    /** The failure reason, as [msg]. */
    val message: String? get() = msg
}

/** One tracked event of an [AiTrackResult]. */
@Serializable
data class AiTrackEventDetail(
    @SerialName("event_id")
    val eventId: String? = null,
    val context: AiTrackContext? = null,
    @SerialName("current_aitrack_fingerprint")
    val currentAiTrackFingerprint: AiTrackFingerprint? = null,
    @SerialName("history_aitrack_fingerprint")
    val historyAiTrackFingerprint: List<AiTrackFingerprint>? = null,
)

/** The chat an event was tracked in. */
@Serializable
data class AiTrackContext(
    @SerialName("session_id")
    val sessionId: String? = null,
)

/** A fingerprint of an event's tracked content. */
@Serializable
data class AiTrackFingerprint(
    @SerialName("aitrack_fingerprint")
    val aitrackFingerprint: String? = null,
)
