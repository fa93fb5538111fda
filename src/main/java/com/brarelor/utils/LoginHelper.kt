/*
 * Exposes login checks and results as simple callbacks. requireLogin calls back only when
 * ensureLoggedIn reports success, while loginForResult forwards the boolean itself.
 * addLoginListener registers a LoginCallback that reports true on success or false on cancel.
 * Failure, logout and the other events produce no callback.
 */
package com.brarelor.utils

import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import login.LoginListener
import login.LoginManager

object LoginHelper {
    fun requireLogin(onLogin: () -> Unit) {
        QuarkAiAuthorizeHelper.ensureLoggedIn {
            if (it) {
                onLogin()
            }
        }
    }

    fun loginForResult(onLoginResult: (Boolean) -> Unit) {
        QuarkAiAuthorizeHelper.ensureLoggedIn { success ->
            onLoginResult(success!!)
        }
    }

    fun isLoggedIn(): Boolean = AccountManager.getInstance().isLoggedIn

    fun addLoginListener(listener: (Boolean) -> Unit) {
        LoginManager.getInstance().addListener(LoginCallback(listener))
    }

    private class LoginCallback(private val callback: ((Boolean) -> Unit)?) : LoginListener {
        override fun onLoginFailed() {}
        override fun onLogout() {}
        override fun onLoginSuccess() {
            callback?.invoke(true)
            // Removing itself after success or cancel makes each registration fire at most once.
            LoginManager.getInstance().removeListener(this)
        }
        override fun onAccountChanged() {}
        override fun onLoginCancel() {
            callback?.invoke(false)
            LoginManager.getInstance().removeListener(this)
        }
        override fun onAuthSuccess() {}
        override fun onLoginStart() {}
    }
}
