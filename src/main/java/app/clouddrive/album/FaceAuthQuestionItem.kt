/*
 * Holds one face-auth question decoded from JSON, with snake_case keys mapped onto its four
 * properties.
 */
package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so absent keys decode without error.
 */
@Serializable
@SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.FaceAuthQuestionItem")
data class FaceAuthQuestionItem(
    @SerialName("question_type") val questionType: String? = null,
    @SerialName("question_title") val questionTitle: String? = null,
    @SerialName("q_id") val qId: String? = null,
    @SerialName("q_options") val qOptions: List<FaceAuthOption>? = null,
)
