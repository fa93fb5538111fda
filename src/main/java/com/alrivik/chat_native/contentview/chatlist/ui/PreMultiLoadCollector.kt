/*
 * Shows the shell's pre-multi text view with each non-blank string and hides it for null or blank;
 * when the view is absent, nothing happens.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import util.hide
import util.show
import kotlinx.coroutines.flow.FlowCollector

class PreMultiLoadCollector(private val shell: MessageCardEmbedShell) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value.isNullOrBlank()) {
            shell.preMultiTextView?.let { hide(it) }
        } else {
            shell.preMultiTextView?.setText(value)
            shell.preMultiTextView?.let { show(it) }
        }
    }
}
