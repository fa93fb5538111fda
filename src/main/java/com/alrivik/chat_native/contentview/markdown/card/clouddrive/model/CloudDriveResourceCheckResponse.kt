package com.alrivik.chat_native.contentview.markdown.card.clouddrive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response of resource availability check.
 *
 * @property isReady whether the resource is ready
 */
@Serializable
data class CloudDriveResourceCheckResponse(
    @SerialName("main_title")
    val mainTitle: String? = null,
    @SerialName("is_ready")
    val isReady: Boolean? = null,
    @SerialName("sub_title")
    val subTitle: String? = null,
    /** The check card's title (CloudDriveCheckState.title). */
    @SerialName("title")
    val title: String? = null,
    /** Whether the check is over (CloudDriveCheckState.isDone); the card stops polling then. */
    @SerialName("is_done")
    val isDone: Boolean? = null,
)
