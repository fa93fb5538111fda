package app.account2

import com.alrivik.feature.account.AccountManager
import com.bririlin.kmp.base.account.LoginState
import java.util.concurrent.ConcurrentHashMap

/**
 * The shared modules' view of the signed-in account: uid, session token, request credential
 * and nickname come from the app's [AccountManager]; login and logout reach the listeners
 * through [login.LoginManager], which the account flow tells of each change.
 *
 * Kotlin callers read both the properties (uid, sessionToken, isLoggedIn, loginState) and the
 * call forms (getUid(), isLoggedIn() ...); Java callers use [instance].
 */
object AccountServiceImpl {

    @JvmField
    val instance: AccountServiceImpl = this

    private val adapters = ConcurrentHashMap<LoginListener, login.LoginListener>()

    private fun account(): AccountManager = AccountManager.getInstance()

    /** Whether an account is logged in. */
    fun isLoggedIn(): Boolean = account().isLogin()

    /** Same as [isLoggedIn], the form some callers use. */
    fun isLogin(): Boolean = isLoggedIn()

    val isLoggedIn: Boolean
        @JvmName("loggedIn") get() = isLoggedIn()

    /** The logged-in user's id; null when nobody is logged in. */
    fun getUid(): String? {
        if (!isLoggedIn()) {
            return null
        }
        return account().getUid()?.takeIf { it.isNotEmpty() }
    }

    val uid: String?
        @JvmName("currentUid") get() = getUid()

    /** The session token (kps) the requests carry; null when nobody is logged in. */
    fun getSessionToken(): String? = if (isLoggedIn()) account().getSessionToken() else null

    val sessionToken: String?
        @JvmName("currentSessionToken") get() = getSessionToken()

    /** The request signature for the verification code [vCode] (a timestamp); null when logged out. */
    fun getCredential(vCode: String): String? =
        if (isLoggedIn()) account().createSignWithTime(vCode) else null

    fun getLoginState(): LoginState = if (isLoggedIn()) LoginState.LOGGED else LoginState.UNLOGGED

    val loginState: LoginState
        @JvmName("currentLoginState") get() = getLoginState()

    /** The logged-in user's nickname; null when nobody is logged in. */
    fun getNickName(): String? = if (isLoggedIn()) account().getAccountInfo()?.getNickname() else null

    /** The user name shown in statistics: the nickname. */
    fun getUserName(): String? = getNickName()

    fun addLoginListener(listener: LoginListener) {
        val adapter = object : login.LoginListener {
            override fun onLoginSuccess() = listener.onLogin()
            override fun onLogout() = listener.onLogout()
        }
        if (adapters.putIfAbsent(listener, adapter) == null) {
            login.LoginManager.getInstance().addLoginListener(adapter)
        }
    }

    /** Same as [addLoginListener], the names the chat and cloud-drive services use. */
    fun register(listener: LoginListener) = addLoginListener(listener)

    fun addObserver(listener: LoginListener) = addLoginListener(listener)

    fun addListener(listener: LoginListener) = addLoginListener(listener)

    fun removeLoginListener(listener: LoginListener) {
        adapters.remove(listener)?.let { login.LoginManager.getInstance().removeLoginListener(it) }
    }
}
