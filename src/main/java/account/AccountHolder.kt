package account

/**
 * The signed-in account as the cloud-drive, player and settings code reads it, over [AccountSession].
 */
object AccountHolder {

    /** The current session (this holder), for `AccountHolder.session.isLoggedIn()`. */
    @JvmStatic
    val session: AccountHolder
        get() = this

    /** The current account profile; an empty one (no uid) when none is known. */
    @JvmStatic
    val account: AccountInfo
        get() = AccountSession.getInstance().user ?: AccountInfo.createEmpty()

    @JvmStatic
    val currentAccount: AccountInfo
        get() = account

    @JvmStatic
    fun isLoggedIn(): Boolean = AccountSession.getInstance().isLogin

    /** The uid of the signed-in account, null when logged out. */
    @JvmStatic
    fun getUid(): String? = if (isLoggedIn()) AccountSession.getInstance().uid else null

    /** Login and logout listeners; [app.account2.AccountServiceImpl] keeps them. */
    @JvmStatic
    fun register(listener: app.account2.LoginListener) = app.account2.AccountServiceImpl.addLoginListener(listener)

    @JvmStatic
    fun addListener(listener: app.account2.LoginListener) = register(listener)

    @JvmStatic
    fun removeListener(listener: app.account2.LoginListener) = app.account2.AccountServiceImpl.removeLoginListener(listener)
}
