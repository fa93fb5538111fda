/*
 * Watches the top-bar text. The first change not marked as ignored reports an input click once,
 * guarded by the pendingClick flag. Every completed change, ignored or not, refreshes the clear
 * button.
 */
package com.talvovex.search

import android.text.Editable
import android.text.TextWatcher

class SearchTopBarTextWatcher internal constructor(private val topBar: ASSearchTopBar) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (topBar.ignoreTextChange) return
        // 用户点击 → 输入，埋 input（仅限第一次输入）
        if (!topBar.pendingClick) {
            SearchStatTracker.onInputClick()
            topBar.pendingClick = true
        }
    }

    override fun afterTextChanged(s: Editable) {
        topBar.updateClearButton(true)
    }
}
