package app.bridge2

/**
 * The result of refreshing the account: a result code (0 means logged in) and its message.
 */
data class UserInfo2(val code: Int, val msg: String?) {
    fun resultCode(): Int = code
}
