package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data of the face-auth card: its id, title and questions (read by
 * CloudDriveFaceAuthConfirmHolder). Every field defaults to null, so an empty object decodes.
 */
@Serializable
@SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveCardData")
data class CloudDriveCardData(
    @SerialName("card_id") val cardId: String? = null,
    @SerialName("title") val title: String? = null,
    @SerialName("questions") val question: FaceAuthQuestions? = null,
)
