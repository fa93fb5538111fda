/*
 * Takes SMS verification results for PrivacySpaceVerifyDialog, clears its isVerifying flag and
 * forwards the outcome to the dialog's callback.
 */
package com.uc.application.novel.bookshelf.privacy.dialog

import android.webkit.ValueCallback
import auth.sms.AuthSmsCodeResult
import lannedex.ShelfPrivacyStats

class PrivacySpaceVerifyCallback(private val dialog: PrivacySpaceVerifyDialog) : ValueCallback<AuthSmsCodeResult> {
    override fun onReceiveValue(value: AuthSmsCodeResult?) {
        dialog.isVerifying = false
        // A null result counts as failure with no token and reports no stats.
        if (value == null) {
            dialog.callback?.onVerifyResult(false, null)
            return
        }
        if (value.success) {
            // Dismisses before the callback runs.
            dialog.dismiss()
            dialog.callback?.onVerifyResult(true, value.securityToken)
        } else {
            // On failure, errMsg goes in the token argument.
            dialog.callback?.onVerifyResult(false, value.errMsg)
        }
        ShelfPrivacyStats.reportSmsVerifyResult(value.success, value.errMsg)
    }
}
