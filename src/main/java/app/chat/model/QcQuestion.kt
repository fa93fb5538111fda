/*
 * Serializable question entry whose content can also yield a key built from its hash code and
 * length.
 */
package app.chat.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.qc.api.QcQuestion")
data class QcQuestion(
    val content: String? = null,
    @SerialName("mime_type") val mimeType: String? = null,
    val action: String? = null,
    val status: String? = null,
    val role: String? = null,
    @SerialName("meta_data") val metaData: String? = null,
) {

    /**
     * Delegated by lazy, so it is computed once on first read and, having no backing field, is
     * left out of serialization.
     */
    private val metaKeyLazy: String by lazy {
        "${metaData?.hashCode() ?: 0}_${metaData?.length ?: 0}"
    }

    /**
     * Null content gives "0_0"; content "ab" gives "3105_2".
     */
    private val contentKeyLazy: String by lazy {
        "${content?.hashCode() ?: 0}_${content?.length ?: 0}"
    }

    /** Key built from the content's hash code and length. */
    val contentKey: String get() = contentKeyLazy
}
