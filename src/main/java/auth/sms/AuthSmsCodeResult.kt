/*
 * Mutable holder for an SMS code request result, with equality, hashing and text built from its
 * three fields.
 */
package auth.sms

class AuthSmsCodeResult {
    var success: Boolean = false
    var securityToken: String? = null
    var errMsg: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthSmsCodeResult) return false

        if (success != other.success) return false
        if (securityToken != other.securityToken) return false
        if (errMsg != other.errMsg) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with multiplier 31, null as 0, matching equals; changing a field
        // after storing the object in a hash set changes its hash.
        var result = success.hashCode()
        result = 31 * result + (securityToken?.hashCode() ?: 0)
        result = 31 * result + (errMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthSmsCodeResult(success=$success, securityToken=$securityToken, errMsg=$errMsg)"
    }


}
