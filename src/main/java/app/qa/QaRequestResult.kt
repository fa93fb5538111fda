/*
 * Bundles the outcome of one QA request: an optional send timestamp, a first-package flag, the
 * chat communication and an optional list of answer attachments. Equality, hashing and the text
 * form are all built from these four values.
 */
package app.qa

import com.bririlin.qc.net.ChatCommunication

class QaRequestResult(
    var startSendTimestamp: Long? = null,
    var firstPackage: Boolean = false,
    var communication: ChatCommunication? = null,
    val answers: List<QcAttachment>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QaRequestResult) return false

        if (startSendTimestamp != other.startSendTimestamp) return false
        if (firstPackage != other.firstPackage) return false
        if (communication != other.communication) return false
        if (answers != other.answers) return false

        return true
    }

    /**
     * Mixes the four values in the same order that equals compares them, counting null as 0. Three
     * of them are var, so reassigning one changes the hash.
     */
    override fun hashCode(): Int {
        var result = startSendTimestamp?.hashCode() ?: 0
        result = 31 * result + firstPackage.hashCode()
        result = 31 * result + (communication?.hashCode() ?: 0)
        result = 31 * result + (answers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QcQARequestResult(startSendTimestamp=$startSendTimestamp, firstPackage=$firstPackage, communication=$communication, answers=$answers)"
    }
}
