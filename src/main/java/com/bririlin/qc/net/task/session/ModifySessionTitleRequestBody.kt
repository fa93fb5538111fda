/*
 * Serializable body with biz_id, session_id and title; all three fields are optional, defaulting
 * to null.
 */
package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ModifySessionTitleRequestBody(
    @SerialName("biz_id")
    val bizId: String? = null,
    @SerialName("session_id")
    val sessionId: String? = null,
    val title: String? = null,
)
