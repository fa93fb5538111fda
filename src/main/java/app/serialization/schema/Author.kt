/*
 * A serializable author model that maps the name to the author_name key, with a default so a
 * missing key still decodes.
 */
package app.serialization.schema

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.Author")
data class Author(@SerialName("author_name") val name: String = "")
