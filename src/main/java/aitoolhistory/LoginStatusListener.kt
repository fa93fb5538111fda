package aitoolhistory

/** Told when the user logs in or out, so what depends on the account is loaded anew. */
interface LoginStatusListener {
    fun onLoginStatusChange(isLogin: Boolean)
}
