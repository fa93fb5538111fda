package com.alrivik.chat_native.input.tools.translate

import com.alrivik.chat_native.input.tools.ToolCallback

/**
 * Forwards the title bar's close to the view's titleBarCloseListener, so the title bar needs no
 * view reference.
 */
class TranslateTitleBarListener internal constructor(private val translateView: QWAITranslateView) : ToolCallback {
    override fun onClose() {
        translateView.titleBarCloseListener.onClose()
    }
}
