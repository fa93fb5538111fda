/*
 * Serializable result for one entry in a batch share reply: a code, a message, the share data and
 * optional metadata.
 */
package com.alrivik.feature.clouddrive.clipboard.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ShareResult(
    val code: Int = 0,
    val message: String? = null,
    val data: ShareData?,
    val metadata: ResultMetadata? = null
)
