/*
 * Describes one serializable question entry whose six fields are all optional text and default to
 * null.
 */
package app.qa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.qc.api.QcQuestion")
data class QcQuestion(
    val content: String? = null,
    @SerialName("mime_type")
    val mimeType: String? = null,
    val action: String? = null,
    val status: String? = null,
    val role: String? = null,
    @SerialName("meta_data")
    val metaData: String? = null,
) {
    /**
     * Computed once on first access from the content's hash and length, so null content yields
     * "0_0".
     */
    val contentKey: String by lazy {
        "${content.hashCode()}_${content?.length ?: 0}"
    }

    /**
     * Built the same way as contentKey, but from metaData.
     */
    private val metaDataKey: String by lazy {
        "${metaData.hashCode()}_${metaData?.length ?: 0}"
    }
}
