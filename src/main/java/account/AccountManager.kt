package account

/**
 * The signed-in account for the bookshelf, chat, cloud-drive home and creation cards, over
 * [AccountSession]: login state, uid and profile.
 */
object AccountManager {

    @JvmStatic
    fun getInstance(): AccountManager = this

    @JvmStatic
    fun instance(): AccountManager = this

    fun isLogin(): Boolean = AccountSession.getInstance().isLogin

    fun isLoggedIn(): Boolean = isLogin()

    /** The signed-in account's uid; empty when logged out. */
    fun getUid(): String = if (isLogin()) AccountSession.getInstance().uid.orEmpty() else ""

    /** The signed-in account's user id (the profile's, else its uid); empty when logged out. */
    fun getUserId(): String {
        if (!isLogin()) return ""
        val userId = AccountSession.getInstance().user?.userId
        return if (userId.isNullOrEmpty()) getUid() else userId
    }

    /** The signed-in account's profile; null when logged out or not yet known. */
    fun getAccount(): AccountInfo? = if (isLogin()) AccountSession.getInstance().user else null
}
