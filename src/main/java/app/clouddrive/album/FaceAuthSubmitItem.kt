/*
 * Holds one question's identifiers as decoded from JSON and builds them, with a chosen answer,
 * into a request map.
 */
package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FaceAuthSubmitItem(
    @SerialName("task_id") private val taskId: String? = null,
    @SerialName("interrupt_id") private val interruptId: String? = null,
    @SerialName("q_id") private val qId: String? = null,
    @SerialName("q_data") private val qData: String? = null,
    @SerialName("q_input") val qInput: List<String>? = null,
) {
    /**
     * The selection becomes a one-element list, or an empty list when it is null; the decoded
     * qInput is never sent.
     */
    fun toRequestMap(selected: String?): Map<String, Any?> = mapOf(
        "q_input" to listOfNotNull(selected),
        "task_id" to taskId,
        "interrupt_id" to interruptId,
        "q_id" to qId,
        "q_data" to qData,
    )
}
