package com.bririlin.kmp.kmp_clouddrive.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data of the share-save answer: the id of the save task the server started ([taskId]), and
 * the interval (ms) at which to ask for its state ([tqGap], from the envelope's metadata).
 */
@Serializable
data class ShareSaveResponse(
    @SerialName("task_id") val taskId: String? = null,
    @SerialName("tq_gap") val tqGap: Long? = null,
)
