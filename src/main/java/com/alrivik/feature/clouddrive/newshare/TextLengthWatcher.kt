package com.alrivik.feature.clouddrive.newshare

import android.text.Editable
import android.text.TextWatcher

/**
 * Watches the feedback input of a [FeedbackDialog] and hands the new text length to the dialog
 * after every change, so its "n/max" counter follows the input.
 */
internal class TextLengthWatcher(private val dialog: FeedbackDialog) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        dialog.onTextLengthChanged(s?.length ?: 0)
    }
}
