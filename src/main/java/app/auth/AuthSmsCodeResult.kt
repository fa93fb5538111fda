/*
 * Holds the outcome of an SMS-code request. Equality and hashing use all three fields, so two
 * results match only when every field matches.
 */
package app.auth

class AuthSmsCodeResult {
    // 结果
    var success: Boolean = false

    var securityToken: String? = null

    // 错误信息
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
        // 1231 and 1237 are Java's Boolean.hashCode values for true and false, and a null string
        // adds 0.
        var result = if (success) 1231 else 1237
        result = 31 * result + (securityToken?.hashCode() ?: 0)
        result = 31 * result + (errMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthSmsCodeResult(success=$success, securityToken=$securityToken, errMsg=$errMsg)"
    }
}
