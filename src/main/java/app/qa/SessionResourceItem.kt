/*
 * Serializable item with an optional file name; toString uses the same Qc-prefixed name as the
 * serial name.
 */
package app.qa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.qc.api.QcSessionResourceItem")
data class SessionResourceItem(val fileName: String? = null) {
    override fun toString() = "QcSessionResourceItem(fileName=$fileName)"
}
