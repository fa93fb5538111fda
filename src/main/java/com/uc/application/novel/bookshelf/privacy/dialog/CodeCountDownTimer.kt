/*
 * Runs a 60-second, one-second-step countdown on the dialog's get-code label, decrementing the
 * dialog's shared counter each tick, then restores the retry text and re-enables the button.
 */
package com.uc.application.novel.bookshelf.privacy.dialog

import android.os.CountDownTimer

class CodeCountDownTimer internal constructor(
    private val dialog: PrivacySpaceVerifyDialog
) : CountDownTimer(60000, 1000) {
    override fun onFinish() {
        dialog.tvGetCode.text = "重新获取验证码"
        dialog.refreshGetCodeEnabled(true)
    }

    override fun onTick(millisUntilFinished: Long) {
        dialog.countdown--
        if (dialog.countdown >= 0) {
            dialog.tvGetCode.text = "重新获取验证码（${dialog.countdown}）"
        }
    }
}
