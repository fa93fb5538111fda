/*
 * Forwards every finished edit of the input to the window so it can react to the new text.
 */
package com.talvovex.publish

import android.text.Editable
import android.text.TextWatcher

class PublishTextWatcher(private val window: AIStudioPublishWindow) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        val length = s.length
        val maxLength = window.maxTitleLength
        // Runs after each change, including deletions down to empty text.
        window.onInputTextChanged()
    }
}
