package com.alrivik.chat_native.input.tools

import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem

/** Hears the AI tools of the chat input: a tool chosen or clicked, the tools panel animating or gone. */
interface AiToolListener {
    fun onToolSelected(toolData: String, scene: String, selected: Boolean)

    /** [tipsClick] tells whether the click came from the tool's tips. */
    fun onToolItemClick(item: AiToolItem, tipsClick: Int)

    fun onAiToolsDismissed()

    /** The tool panel and the tools panel are animating; each visibility with its progress. */
    fun onAiToolsAnimHeightChange(
        toolPanelVisibility: Boolean,
        toolAnimProgress: Float,
        toolsPanelVisibility: Boolean,
        toolsAnimProgress: Float
    )

    /** The tools panel height changed with no progress to report. */
    fun onAiToolsAnimHeightChange()
}
