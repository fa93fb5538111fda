package ai.chat.card

import kotlinx.serialization.Serializable

/**
 * The chat request of an image card scene as a local agent task reads it: [dataJson] is the JSON
 * text of the generate request it carries (absent when there is none).
 */
@Serializable
data class ImageCardChatRequest(
    val dataJson: String? = null,
)
