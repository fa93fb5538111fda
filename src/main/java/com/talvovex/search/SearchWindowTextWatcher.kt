/*
 * After each text change, and only while the top bar is active, shows widget 2 for non-empty input
 * or widget 1 for empty input. It then posts the input text to widget 2, even when the input is
 * empty.
 */
package com.talvovex.search

import android.text.Editable
import android.text.TextWatcher

class SearchWindowTextWatcher internal constructor(private val searchWindow: ASSearchWindow) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val activeWidget = searchWindow.topBar.isActive()
        if (activeWidget) {
            val originContent = searchWindow.topBar.getInputText(true)
            if (originContent.isNotEmpty()) {
                searchWindow.switchToWidget(2, false)
            } else {
                searchWindow.switchToWidget(1, false)
            }
            // Posting runs the dispatch after the current text callback returns. The text is
            // captured now, so later edits do not change what this call delivers.
            searchWindow.post { dispatchQueryToWidget(searchWindow, originContent) }
        }
    }

    companion object {
        private fun dispatchQueryToWidget(searchWindow: ASSearchWindow, query: String) {
            val widget = searchWindow.widgets[2] as ASSearchBaseWidget?
            widget?.onInputChanged(query)
        }
    }
}
