/*
 * Serializable file listing: a total, default 0, and optional items, default null.
 */
package app.qa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.qc.api.QcFileResources")
data class QcFileResources(
    val total: Int = 0,
    val files: List<QcFileResourceItem>? = null,
)
