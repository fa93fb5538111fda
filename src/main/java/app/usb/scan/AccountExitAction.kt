package app.usb.scan

import com.alrivik.feature.account.AccountManager

/**
 * The USB import request that waits behind the login window: run when the user confirms the
 * login, it goes on with the import (storage permission, then the file selector) once an account is
 * signed in. Without a signed-in account it does nothing.
 */
class AccountExitAction(
    private val helper: UsbDeviceHandler,
    private val autoImport: Boolean
) : Runnable {

    override fun run() {
        if (AccountManager.getInstance().isLogin) {
            UsbDeviceHandler.checkLoginThenImport(helper, autoImport)
        }
    }
}
