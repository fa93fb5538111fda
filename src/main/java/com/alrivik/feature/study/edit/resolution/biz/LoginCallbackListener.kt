package com.alrivik.feature.study.edit.resolution.biz

import login.LoginListener
import login.LoginManager

/**
 * Continues the resolution improvement submit of [presenter] once the user has logged in: runs
 * [onLoggedIn] on login success. It unregisters itself on success, failure or cancel, so a later
 * login does not submit again.
 */
class LoginCallbackListener(
    private val onLoggedIn: () -> Unit,
    private val presenter: ResolutionImprovePresenter
) : LoginListener {

    override fun onLoginSuccess() {
        LoginManager.getInstance().removeListener(this)
        onLoggedIn.invoke()
    }

    override fun onLoginFail() {
        LoginManager.getInstance().removeListener(this)
    }

    override fun onLoginCancel() {
        LoginManager.getInstance().removeListener(this)
    }
}
