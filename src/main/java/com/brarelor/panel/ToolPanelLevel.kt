package com.brarelor.panel

/**
 * Depth of a tool panel in the editor's panel stack; the header is hidden at THIRD level.
 */
enum class ToolPanelLevel {
    FIRST,
    SECOND,
    THIRD
}
