/*
 * Adapts AccountManager and CameraAccountManager to the AccountService interface, with most read
 * calls delegating straight to those singletons. Login listeners are wrapped in
 * LoginListenerAdapter, handed back to the BaseService and registered with AccountLoginHelper.
 * loginListener holds only the most recently added adapter, and each add overwrites it. Removal
 * unregisters whatever LoginStateListener the BaseService holds at that moment.
 */
package com.alrivik.base.kmp

import accountapi.AccountService
import accountapi.BaseService
import com.bririlin.kmp.base.account.LoginState
import com.alrivik.feature.account.AccountManager
import loginlistener.AccountLoginHelper
import loginlistener.LoginStateListener
import startup.StartupManager

class AccountProvider :
    AccountService {

    private var loginListener: LoginStateListener? = null

    override fun isLogin(): Boolean = AccountManager.getInstance().isLogin()

    /**
     * Falls back to the last account info when getAccountInfo returns null, and yields null only
     * when both are absent.
     */
    override fun getNickname(): String? = (AccountManager.getInstance().getAccountInfo() ?: AccountManager.getInstance().getLastAccountInfo())?.getNickname()

    override fun getToken(): String? = AccountManager.getInstance().getServiceTicket()

    override fun getLoginState(): LoginState {
        val loginService = StartupManager.getInstance().getAccountManager()
        // Maps the camera account state onto the shared LoginState; any state other than LOGGED or
        // FREE becomes UNLOGGED.
        return when (com.alrivik.feature.account.CameraAccountManager.getInstance().loginState) {
            com.alrivik.feature.account.CameraAccountManager.LoginState.LOGGED -> LoginState.LOGGED

            com.alrivik.feature.account.CameraAccountManager.LoginState.FREE -> LoginState.FREE

            else -> LoginState.UNLOGGED
        }
    }

    /**
     * A null sign becomes an empty string, so this never returns null.
     */
    override fun getVCodeSign(vCode: String): String = AccountManager.getInstance().getVCodeSign(vCode) ?: ""

    override fun getLoginlessToken(): String? {
        val loginService = StartupManager.getInstance().getAccountManager()
        return com.alrivik.feature.account.CameraAccountManager.getInstance().getLoginlessToken()
    }

    override fun getUid(): String? = AccountManager.getInstance().getUid()

    /**
     * The adapter is stored on the BaseService so that removeLoginListener can find it again
     * through getLoginListener.
     */
    override fun addLoginListener(listener: BaseService) {
        val provideListener = LoginListenerAdapter(listener)
        listener.setLoginListener(provideListener)
        loginListener = provideListener
        AccountLoginHelper.getInstance().registerListener(provideListener)
    }

    override fun getAvatarUrl(): String? = (AccountManager.getInstance().getAccountInfo() ?: AccountManager.getInstance().getLastAccountInfo())?.getAvatarUrl()

    override fun removeLoginListener(listener: BaseService) {
        if (loginListener == listener.getLoginListener()) {
            loginListener = null
        }
        // Returns early when the BaseService holds no LoginStateListener, including null, so only
        // a listener of that type reaches unregisterListener.
        val accountInterface = listener.takeIf { it.getLoginListener() is LoginStateListener } ?: return
        AccountLoginHelper.getInstance().unregisterListener(accountInterface.getLoginListener() as LoginStateListener)
    }

    /**
     * Forwards only login success and logout success to the BaseService; the other five callbacks
     * do nothing.
     */
    class LoginListenerAdapter(private val listener: BaseService) : LoginStateListener {

        override fun onLoginSuccess() {
            listener.onLogin()
        }

        override fun onLogoutSuccess() {
            listener.onLogout()
        }

        override fun onLoginFailed() {
        }

        override fun onAccountChanged() {
        }

        override fun onLoginStart() {
        }

        override fun onAuthSuccess() {
        }

        override fun onLoginCancel() {
        }
    }
}
