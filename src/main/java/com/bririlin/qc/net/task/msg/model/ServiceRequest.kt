/*
 * Holds a request message whose fields are all optional; its meta_data value is read through
 * JsonArrayToStringSerializer into a String, and the message converts into a QcQuestion.
 */
package com.bririlin.qc.net.task.msg.model

import app.chat.element.JsonArrayToStringSerializer
import app.chat.model.QcQuestion
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServiceRequest(
    val content: String? = null,
    @SerialName("mime_type")
    val mimeType: String? = null,
    val action: String? = null,
    val status: String? = null,
    val role: String? = null,
    @SerialName("meta_data")
    @Serializable(with = JsonArrayToStringSerializer::class)
    val metaData: String? = null,
) {
    /**
     * Arguments are positional, so their order must follow QcQuestion's parameter order.
     */
    fun toMessage() = QcQuestion(content, mimeType, action, status, role, metaData)
}
