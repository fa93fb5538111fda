/*
 * Serializable metadata for one ShareResult, wrapping optional detail metadata.
 */
package com.alrivik.feature.clouddrive.clipboard.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ResultMetadata(
    val detailMeta: DetailMeta? = null
)
