/*
 * Serializable record of one file's source, name and thumbnail, each optional and defaulting to
 * null.
 */
package app.qa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.qc.api.QcFileResourceItem")
data class QcFileResourceItem(
    val fromSource: String? = null,
    val fileName: String? = null,
    val thumbnail: String? = null,
)
