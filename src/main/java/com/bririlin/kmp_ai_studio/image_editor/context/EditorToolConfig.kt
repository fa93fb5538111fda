package com.bririlin.kmp_ai_studio.image_editor.context

import dl.PanelConfig

/**
 * The editor's configured tools: the entry panel's tools with their sub tools (a tool's
 * [PanelConfig.getToolExtra] carries its settings, e.g. the text colours), and the prompts the
 * redraw tool offers, "&"-separated. Empty until [update] is called; the panels then use their
 * built-in defaults.
 */
class EditorToolConfig {

    @Volatile
    var tools: List<PanelConfig> = emptyList()
        private set

    @Volatile
    private var redrawPromptText: String? = null

    /** The tools; see [tools]. */
    val items: List<PanelConfig> get() = tools

    fun toolItems(): List<PanelConfig> = tools

    fun redrawPrompts(): String? = redrawPromptText

    fun update(tools: List<PanelConfig>, redrawPrompts: String?) {
        this.tools = tools
        this.redrawPromptText = redrawPrompts
    }
}
