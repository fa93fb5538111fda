package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One answer option of a face-auth question; the card matches and shows it by title. */
@Serializable
@SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.FaceAuthOption")
data class FaceAuthOption(
    @SerialName("title") val title: String? = null,
)
