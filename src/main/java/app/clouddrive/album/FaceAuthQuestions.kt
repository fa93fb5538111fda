/*
 * Decodes a question payload into optional display and submit parts, each null when its JSON key
 * is missing.
 */
package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FaceAuthQuestions(
    @SerialName("question_display") val questionDisplay: FaceAuthQuestionDisplay? = null,
    @SerialName("question_submit") val questionSubmit: FaceAuthQuestionSubmit? = null,
)
