package com.alrivik.chat_native.input.tools

import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem

/**
 * The panel of AI tools above the chat editor: it selects, activates and opens tools, and can take
 * over a reset of the input bar.
 */
interface AiToolPanel {
    fun selectTool(item: AiToolItem)

    fun activateTool(item: AiToolItem)

    /** Opens the tool's panel with the params of an edited question. */
    fun openTool(item: AiToolItem, params: String?)

    fun resetTools(force: Boolean)

    /** True when the panel handles the input bar reset itself. */
    fun interceptReset(): Boolean

    fun isShowing(): Boolean

    fun dismiss()

    fun onImeStateChanged(hidden: Boolean)
}
