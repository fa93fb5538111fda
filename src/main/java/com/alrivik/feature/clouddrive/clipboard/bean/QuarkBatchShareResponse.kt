/*
 * Serializable top-level batch share reply, whose data maps each key to a per-entry ShareResult
 * alongside status and metadata.
 */
package com.alrivik.feature.clouddrive.clipboard.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class QuarkBatchShareResponse(
    val status: Int = 0,
    val code: Int = 0,
    val message: String? = null,
    val timestamp: Long? = 0L,
    val data: Map<String, ShareResult>?,
    val metadata: TopMetadata? = null
)
