package com.alrivik.chat_native.input

import android.view.View
import android.widget.EditText

/** Puts the focus of the chat editor on its text field, with the caret after the text. */
class SelectIdxComparator {

    /** Focuses [view]; a text field also gets its caret moved to the end. */
    fun focusEditText(view: View?) {
        if (view is EditText) {
            requestFocus(view)
        } else {
            view?.requestFocus()
        }
    }

    fun requestFocus(editText: EditText) {
        editText.requestFocus()
        editText.setSelection(editText.text?.length ?: 0)
    }
}
