package com.bririlin.qc.net.task.msg

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of a feedback on a chat answer: what is judged ("req" for a request), the kind of
 * feedback, the content it is about and its type, and the user's contact.
 */
@Serializable
data class FeedbackRequestBody(
    @SerialName("feedback_target")
    val feedbackTarget: String,
    @SerialName("feedback_type")
    val feedbackType: String,
    @SerialName("content_id")
    val contentId: String? = null,
    @SerialName("content_type")
    val contentType: String? = null,
    val contact: String? = null,
)
