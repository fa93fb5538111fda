/*
 * Wraps the answer items to submit and turns them into a request map.
 */
package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.FaceAuthQuestionSubmit")
data class FaceAuthQuestionSubmit(
    @SerialName("list") val list: List<FaceAuthSubmitItem>? = null,
) {
    /**
     * Passes the same taskId to every item; a null list gives a map whose "list" value is null,
     * not empty.
     */
    fun toMap(taskId: String?): Map<String, Any?> {
        return mapOf("list" to list?.map { it.toRequestMap(taskId) })
    }
}
