/*
 * Carries optional content and an msg_req_type request type, both null by default, under a fixed
 * serial name.
 */
package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.FaceAuthNextQuery")
data class FaceAuthNextQuery(
    val content: String? = null,
    @SerialName("msg_req_type") val msgReqType: String? = null
)
