/*
 * Forwards a tool-panel close to the translate view's title-bar close listener, then deselects the
 * view's start and target buttons.
 */
package com.alrivik.chat_native.input.tools.translate

import com.alrivik.chat_native.input.tools.ToolCallback

class TranslateCloseHandler internal constructor(private val aiTranslateView: AITranslateView) : ToolCallback {
    override fun onClose() {
        aiTranslateView.titleBarCloseListener.onClose()
        aiTranslateView.startBtn.deselect()
        aiTranslateView.targetBtn.deselect()
    }
}
