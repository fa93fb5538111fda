package com.uc.application.novel.bookshelf.privacy.dialog

/** Told by [PasswordAuthDialog] how the password check ended, with the server's result code. */
interface PasswordAuthListener {
    fun onAuthResult(success: Boolean, resultCode: Int)
}
