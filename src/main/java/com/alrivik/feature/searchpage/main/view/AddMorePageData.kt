package com.alrivik.feature.searchpage.main.view

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps the line with the cursor on screen while text is typed into the full-screen input window
 * (the scroll the window also does once the keyboard is up).
 */
internal class AddMorePageData(private val window: FullScreenInputWindow) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        window.fullScreenEditor.post(KeyboardCursorRunnable(window))
    }
}
