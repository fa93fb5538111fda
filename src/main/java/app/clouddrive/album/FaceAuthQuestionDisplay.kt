package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The shown part of the face-auth questions: the follow-up query and the questions with their
 * options. Every field defaults to null, so an empty object decodes.
 */
@Serializable
@SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.FaceAuthQuestionDisplay")
data class FaceAuthQuestionDisplay(
    @SerialName("next_query") val nextQuery: FaceAuthNextQuery? = null,
    @SerialName("list") val list: List<FaceAuthQuestionItem>? = null,
)
