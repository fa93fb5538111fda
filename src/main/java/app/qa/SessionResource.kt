/*
 * Serializable count plus an optional item list, recorded by kotlinx.serialization under the fixed
 * serial name instead of the class name.
 */
package app.qa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.qc.api.QcSessionResource")
data class SessionResource(
    val count: Int = 0,
    val list: List<SessionResourceItem>? = null
) {
    override fun toString() = "QcSessionResource(count=$count, list=$list)"
}
