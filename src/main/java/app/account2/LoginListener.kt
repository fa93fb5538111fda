package app.account2

/**
 * Hears the account's login and logout, through [AccountServiceImpl.addLoginListener]. Both
 * hooks are empty by default, so a listener overrides the ones it needs.
 */
interface LoginListener {

    /** An account has logged in. */
    fun onLogin() {
    }

    /** The account has logged out. */
    fun onLogout() {
    }
}
