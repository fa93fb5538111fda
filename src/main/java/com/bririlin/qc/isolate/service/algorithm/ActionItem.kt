package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One user action on a recommended item (shown, clicked) inside a [UserActionReportBody].
 * Property names go on the wire in snake case, as the report body's own fields do.
 */
@Serializable
data class ActionItem(
    val action: String,
    @SerialName("action_scene") val actionScene: String,
    @SerialName("item_id") val itemId: String,
    val ts: Long? = null,
    val real: Int = 0,
    val source: String? = null,
    val ext_info: String? = null,
    val tag: String? = null,
    @SerialName("biz_id") val bizId: String? = null,
    @SerialName("session_id") val sessionId: String? = null,
)
