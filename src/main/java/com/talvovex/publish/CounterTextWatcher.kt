/*
 * Updates the window's title counter label after every edit with the number of characters left
 * under its title limit.
 */
package com.talvovex.publish

import android.text.Editable
import android.text.TextWatcher

class CounterTextWatcher(private val window: AIStudioPublishWindow) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    // Shows how many characters are still left
    override fun afterTextChanged(s: Editable) {
        if (s.toString() != null) {
            val length = s.length
            // Counts code points, not chars: with a limit of 20, "ab😀" has length 4 but 3 code
            // points, giving 17; text past the limit shows a negative number.
            val leftLength = window.maxTitleLength - s.toString().codePointCount(
                0,
                length
            )
            window.titleCountText?.let {
                it.text = leftLength.toString()
            }
        }
    }
}
