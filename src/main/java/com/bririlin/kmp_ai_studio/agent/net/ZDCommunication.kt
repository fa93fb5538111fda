/*
 * Maps snake_case JSON keys onto nullable Kotlin properties through kotlinx.serialization.
 */
package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to null, except isAsyncCard, which
 * decodes to 0L.
 */
@Serializable
data class ZDCommunication(
    @SerialName("resid")
    val resId: Long? = null,
    @SerialName("disconnection_signal")
    val disconnectionSignal: Long? = null,
    @SerialName("agent_type")
    val agentType: String? = null,
    @SerialName("is_async_card")
    val isAsyncCard: Long? = 0L,
    @SerialName("reconnect_path")
    val reconnectPath: String? = null
)
