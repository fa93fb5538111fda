package com.alrivik.chat_native.input.tools.drs

import com.alrivik.chat_native.input.tools.ToolCallback

/**
 * Forwards the title bar's close to the view's titleBarCloseListener, so the title bar needs no
 * view reference.
 */
class TitleBarCloseHandler internal constructor(private val drsView: AIDrsView) : ToolCallback {
    override fun onClose() {
        drsView.titleBarCloseListener.onClose()
    }
}
