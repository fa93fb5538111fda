/*
 * Shows the checked or unchecked checkbox drawable on the shell's icon view for each Boolean
 * emitted, with true meaning checked.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

internal class CheckboxCollector(
    private val shell: MessageCardEmbedShell
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        shell.iconView.setImageDrawable(
            if (value) ResourceUtil.getDrawable("chat_checkbox_on.png")
            else ResourceUtil.getDrawable("chat_checkbox_off.png")
        )
    }
}
