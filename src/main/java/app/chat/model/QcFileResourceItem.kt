/*
 * Serializable description of one file resource, with value equality over its three nullable
 * fields.
 */
package app.chat.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class SerialName fixes the serialized type name independent of this package.
 */
@Serializable
@SerialName("com.bririlin.qc.api.QcFileResourceItem")
class QcFileResourceItem(

    @SerialName("fromSource")
    val fromSource: String? = null,

    @SerialName("fileName")
    val fileName: String? = null,

    val thumbnail: String? = null

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QcFileResourceItem) return false

        if (fromSource != other.fromSource) return false
        if (fileName != other.fileName) return false
        if (thumbnail != other.thumbnail) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0 and the 31 multiplier mixes the fields in order, so items equal
        // field by field give equal hashes.
        var result = fromSource?.hashCode() ?: 0
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "QcFileResourceItem(fromSource=$fromSource, fileName=$fileName, thumbnail=$thumbnail)"
    }

}
