/*
 * Identifies a user by uuid together with user type, and compares and hashes on both, so the same
 * uuid under two types gives two unequal identities.
 */
package app.qa

import com.bririlin.qc.api.QcUserType

class UserIdentity(
    val uuid: String,
    val userType: QcUserType
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserIdentity) return false

        if (uuid != other.uuid) return false
        if (userType != other.userType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + userType.hashCode()
        return result
    }

    override fun toString(): String {
        return "[$uuid|$userType]"
    }
}
