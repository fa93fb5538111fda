/*
 * Serializable summary of file resources, holding a total count and an optional item list,
 * compared by value.
 */
package app.chat.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.qc.api.QcFileResources")
class QcFileResources(
    val total: Int = 0,
    val files: List<QcFileResourceItem>? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QcFileResources) return false

        if (total != other.total) return false
        // List equality compares items in order using QcFileResourceItem.equals, and two null
        // lists count as equal.
        if (files != other.files) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list contributes 0 to the hash.
        var result = total
        result = 31 * result + (files?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "QcFileResources(total=$total, files=$files)"
    }
}
