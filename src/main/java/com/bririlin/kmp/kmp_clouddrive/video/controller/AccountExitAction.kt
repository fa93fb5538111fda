package com.bririlin.kmp.kmp_clouddrive.video.controller

import app.account2.LoginListener

/**
 * The more panel's login listener: as at construction, the download row is shown while an account
 * is logged in and hidden after logout.
 */
internal class AccountExitAction(private val controller: MorePanelController) : LoginListener {

    override fun onLogin() {
        controller.panelView?.setLoading(true)
    }

    override fun onLogout() {
        controller.panelView?.setLoading(false)
    }
}
