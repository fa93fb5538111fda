/*
 * Carries an optional reminder text and status under a fixed serial name; reminder_content is the
 * JSON key, and both fields default to null.
 */
package app.clouddrive.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveWikiAgreementData")
data class CloudDriveWikiAgreementData(
    @SerialName("reminder_content")
    val reminderContent: String? = null,
    val status: String? = null
)
