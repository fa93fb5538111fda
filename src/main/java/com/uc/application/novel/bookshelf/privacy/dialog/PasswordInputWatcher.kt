/*
 * Links the dialog's password field to its confirm button: every completed edit calls
 * updateConfirmButtonState, and onTextChanged logs change sizes under the dialog's tag.
 */
package com.uc.application.novel.bookshelf.privacy.dialog

import android.text.Editable
import android.text.TextWatcher
import app.log.DelegatingLogger

class PasswordInputWatcher(private val dialog: PasswordAuthDialog) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        DelegatingLogger.debug(dialog.tag, "onTextChanged: length ${s.length} start: $start before: $before count: $count")
    }

    override fun afterTextChanged(s: Editable) {
        dialog.updateConfirmButtonState()
    }
}
