package com.bririlin.kmp_ai_studio.image_editor.context

import dl.PanelConfig

/**
 * The tool state a panel sets on the canvas: the tool ([id], its name) and its setting
 * ([actionId], e.g. a strength, a rotation in degrees or a ratio), plus the panel config it came
 * from when there is one. With no arguments it resets the canvas to its default tool.
 */
class EditorDefaultState(
    val id: String? = null,
    val actionId: String? = null,
) {
    private var panelConfig: PanelConfig? = null

    fun getToolName(): String = id.orEmpty()

    fun getToolConfig(): String = actionId.orEmpty()

    fun getPanelConfig(): PanelConfig? = panelConfig

    /** Attaches the panel config the state was picked from. */
    fun attachPanelConfig(config: PanelConfig?) {
        panelConfig = config
    }

    override fun toString(): String = "EditorDefaultState(id=$id, actionId=$actionId)"
}
