package com.uc.application.novel.bookshelf.privacy.dialog

/**
 * Hears how the privacy space SMS check ended: on success [token] is the security token that
 * allows the password reset; on failure it is the error message, or null.
 */
interface SmsVerifyCallback {
    fun onVerifyResult(success: Boolean, token: String?)
}
